/*
 * Builds one WebClient with the base URL and bearer token at construction. Each call formats the
 * query with a start time, fetches the result, inserts its records one by one, and returns the
 * summed count of inserted rows.
 */
package com.fs.ps.app.application.services.impl;

import com.fasterxml.jackson.databind.JsonNode;
import com.fs.ps.app.application.services.port.IPurchaseOrderService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Service;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Asks Salesforce's REST query API for the won opportunities changed since a time, and keeps one purchase
 * order per opportunity.
 */
@Service
public class PurchaseOrderService implements IPurchaseOrderService {

    private static final Logger log = LoggerFactory.getLogger(PurchaseOrderService.class);

    /**
     * The %s takes an unquoted ISO instant, the form a SOQL datetime comparison expects.
     */
    private static final String QUERY = "SELECT Id, Name, Amount, PO_Number__c, LastModifiedDate FROM Opportunity "
            + "WHERE StageName = 'Closed Won' AND LastModifiedDate > %s";

    @Autowired
    private DatabaseClient databaseClient;

    private final WebClient webClient;

    public PurchaseOrderService(WebClient.Builder webClientBuilder, @Value("${salesforce.baseUrl}") String baseUrl,
                                @Value("${salesforce.token}") String token) {
        // The token is fixed once here and sent on every request.
        this.webClient = webClientBuilder.baseUrl(baseUrl).defaultHeaders(headers -> headers.setBearerAuth(token)).build();
    }

    @Override
    public Mono<Long> createSalesForcePurchaseOrders(LocalDateTime since, Long userTeamId) {
        // since is read as local time in the JVM's zone and turned into UTC: in a zone two hours
        // ahead, 10:00 local becomes 08:00Z.
        String soql = String.format(QUERY, DateTimeFormatter.ISO_INSTANT.format(since.atZone(ZoneId.systemDefault())));
        // Passing the SOQL through the {q} template variable makes the URI builder encode it as
        // one query value.
        return webClient.get()
                .uri(uri -> uri.path("/services/data/v59.0/query").queryParam("q", "{q}").build(soql))
                .retrieve()
                .bodyToMono(JsonNode.class)
                .flatMapMany(result -> Flux.fromIterable(result.path("records")))
                .concatMap(record -> databaseClient.sql("insert into purchase_order (salesforce_id, user_team_id, name, po_number, amount) "
                                + "values (:salesforceId, :userTeamId, :name, :poNumber, :amount) on conflict (salesforce_id) do nothing")
                        .bind("salesforceId", record.path("Id").asText())
                        .bind("userTeamId", userTeamId)
                        .bind("name", record.path("Name").asText())
                        .bind("poNumber", record.path("PO_Number__c").asText())
                        .bind("amount", record.path("Amount").asDouble())
                        .fetch().rowsUpdated())
                .reduce(0L, Long::sum)
                .doOnSuccess(created -> log.info("Salesforce purchase orders created: {}", created));
    }
}

/*
 * Loads an invoice and its lines with two plain SQL queries and returns them as one column-name
 * map.
 */
package com.fs.ps.app.application.services.impl;

import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.common.exception.BaseException;
import com.fs.ps.app.common.exception.NotFoundException;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.r2dbc.core.DatabaseClient;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Mono;

@Service
public class AccountsService implements IAccountsService {

    @Autowired
    private DatabaseClient databaseClient;

    /** The invoice with its lines under "lines". */
    @Override
    public Mono<Map<String, Object>> getInvoice(Long invoiceId) {
        // The line query runs only after the invoice row is found. An invoice with no lines gets
        // an empty list, and a missing invoice ends in NotFoundException.
        return databaseClient.sql("select * from invoice where id = :id").bind("id", invoiceId).fetch().one()
                .flatMap(invoice -> databaseClient.sql("select * from invoice_line where invoice_id = :id order by id")
                        .bind("id", invoiceId).fetch().all().collectList()
                        .map(lines -> {
                            // A column already named lines on the invoice row would be replaced.
                            invoice.put("lines", lines);
                            return invoice;
                        }))
                .switchIfEmpty(Mono.error(new NotFoundException(BaseException.ErrorCode.NOT_FOUND)));
    }
}

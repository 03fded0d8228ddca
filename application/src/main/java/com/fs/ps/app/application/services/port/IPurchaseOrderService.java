package com.fs.ps.app.application.services.port;

import java.time.LocalDateTime;

import reactor.core.publisher.Mono;

public interface IPurchaseOrderService {

    /** Stores the purchase orders of the Salesforce records changed since the given time; gives how many were new. */
    Mono<Long> createSalesForcePurchaseOrders(LocalDateTime since, Long userTeamId);
}

/*
 * Contract for loading one invoice as a column-name map.
 */
package com.fs.ps.app.application.services.port;

import java.util.Map;

import reactor.core.publisher.Mono;

public interface IAccountsService {

    Mono<Map<String, Object>> getInvoice(Long invoiceId);
}

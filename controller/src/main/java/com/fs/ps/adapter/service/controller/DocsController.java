/*
 * Serves one read endpoint that fetches an invoice by id from the accounts service and returns it
 * as the payload of a ServiceResponse with status 200. Any error signalled by the service Mono
 * goes to the shared ExceptionHandler, and the Mono that handler returns becomes the response
 * instead.
 */
package com.fs.ps.adapter.service.controller;

import com.fs.ps.adapter.service.exception.handler.ExceptionHandler;
import com.fs.ps.app.application.services.port.IAccountsService;
import com.fs.ps.app.application.services.response.user.ServiceResponse;

import javax.validation.constraints.NotNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

@RestController
@RequestMapping("/docs")
public class DocsController {
	
	private static final Logger log = LoggerFactory.getLogger(DocsController.class);
	
	@Autowired
	private IAccountsService accountsService;
	
	@Autowired
	private ExceptionHandler exceptionHandler ;
	
	@GetMapping("/invoice/{invoiceId}")
	public Mono<ResponseEntity<ServiceResponse>> getInvoice(@NotNull @PathVariable("invoiceId") final Long invoiceId) {
		// If the service Mono completes empty, map never runs, so no ResponseEntity is built and
		// the exception handler is not called either.
		return accountsService.getInvoice(invoiceId)
				.map(invoiceResponse -> ResponseEntity.ok().body(ServiceResponse.builder()
						.payload(invoiceResponse).build()))
				.onErrorResume(exception -> exceptionHandler.processException(exception));		
	}

}

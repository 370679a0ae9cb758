/*
 * Looks up the principal id tied to a loyalty source id by passing it straight to the injected
 * LoyaltyDao, with no checks or caching here.
 */
package com.ro.lib.api.auth;

import com.ro.lib.api.dao.LoyaltyDao;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Data
public class SourcePrincipalResolver {
	
	
	@Autowired
	private LoyaltyDao loyalityDao;
	
	public long resolvePrincipalForLoyaltySource(String loyaltySourceId) {
		return loyalityDao.getPrincipalIdForLoyaltySource(loyaltySourceId);
	}
	
}

/*
 * Maps an email address to the id of a matching user through UserRepository; both no match and any
 * failure during the lookup end in a UserResolverException.
 */
package com.ro.lib.api.auth;

import com.ro.lib.api.exception.UserResolverException;
import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.online.repo.UserRepository;

import java.util.List;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Data
public class UserEmailPrincipalResolver {

	@Autowired
	private UserRepository userRepository;
	
	public long resolvePrincipalForEmail(String email) {
		try {
			List<UserEntity> list = userRepository.findByEmailAddressQ(email);
			// When several users match, the first one returned by the repository query wins.
			if (list.size() > 0) {
				return list.get(0).getId();
			}
		} catch (Exception e) {
			// After printing, control falls through to the throw below, so callers see only
			// UserResolverException and never the original exception.
			e.printStackTrace();
		}
		throw new UserResolverException("Invalid Email " + email);
	}
}

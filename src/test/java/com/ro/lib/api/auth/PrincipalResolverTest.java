/*
 * Checks that email addresses and loyalty source ids resolve to principal ids against a freshly
 * loaded schema, and that unknown keys fail with the expected exception type. Both resolvers come
 * from the shared static Spring context, and the rows are loaded once for the whole class.
 */
package com.ro.lib.api.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ro.lib.DatabaseTest;
import com.ro.lib.api.exception.UserResolverException;
import com.ro.lib.data.exception.DataAccessException;

import org.junit.BeforeClass;
import org.junit.Test;

public class PrincipalResolverTest extends DatabaseTest {

    @BeforeClass
    public static void load() {
        // The VALUES are positional, so their order must follow schema.sql's columns: app_user is
        // (id, email) and loyalty_source is (source id, principal id), hence ann resolves to 41
        // and card to 101.
        loadSchema("INSERT INTO app_user VALUES (41, 'ann@example.com'), (42, 'bob@example.com')",
                "INSERT INTO loyalty_source VALUES ('card', 101), ('app', 102)");
    }

    @Test
    public void emailResolvesToItsUser() {
        UserEmailPrincipalResolver resolver = CONTEXT.getBean(UserEmailPrincipalResolver.class);
        assertEquals(41, resolver.resolvePrincipalForEmail("ann@example.com"));
        assertEquals(42, resolver.resolvePrincipalForEmail("bob@example.com"));
        try {
            resolver.resolvePrincipalForEmail("nobody@example.com");
            fail("an unknown email has no principal");
        } catch (UserResolverException expected) {
        }
    }

    @Test
    public void loyaltySourceResolvesToItsPrincipal() {
        SourcePrincipalResolver resolver = CONTEXT.getBean(SourcePrincipalResolver.class);
        assertEquals(101, resolver.resolvePrincipalForLoyaltySource("card"));
        assertEquals(102, resolver.resolvePrincipalForLoyaltySource("app"));
        // Unlike the email case, an unknown source is expected as DataAccessException, the type
        // LoyaltyDao throws when no row matches.
        try {
            resolver.resolvePrincipalForLoyaltySource("unknown");
            fail("an unknown loyalty source has no principal");
        } catch (DataAccessException expected) {
        }
    }
}

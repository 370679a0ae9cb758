/*
 * Looks up the principal id for a loyalty source id. It runs the SQL that AbstractDao loads for
 * this method and turns both an unreadable query resource and a wrong row count into this
 * library's DataAccessException.
 */
package com.ro.lib.api.dao;

import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.data.exception.DataAccessException;
import com.ro.lib.util.MapUtils;

import java.io.IOException;
import java.util.Map;

import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.stereotype.Repository;

@Repository
public class LoyaltyDao extends AbstractDao {

    /**
     * No row or several rows are reported as DataAccessException, the same as a failed query.
     */
    public long getPrincipalIdForLoyaltySource(String loyaltySourceId) throws DataAccessException {
        Map<String, Object> paramMap = MapUtils.asMap("loyaltySourceId", loyaltySourceId);
        try {
            // getQuery must be called directly from this method because it reads the caller's
            // stack frame, so the SQL comes from
            // sql/LoyaltyDao/getPrincipalIdForLoyaltySource.sql; moving the call into a helper
            // would change that path.
            return namedTemplate.queryForLong(getQuery(), paramMap);
        } catch (IOException e) {
            throw new DataAccessException("Unable to identify Principal Id associated with loyalty source");
        } catch (IncorrectResultSizeDataAccessException irsdae) {
            throw new DataAccessException("Unable to identify Principal Id associated with loyalty source");
        }
    }
}

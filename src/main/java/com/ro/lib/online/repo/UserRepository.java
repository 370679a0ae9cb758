package com.ro.lib.online.repo;

import com.ro.lib.data.dao.AbstractDao;
import com.ro.lib.online.entity.UserEntity;
import com.ro.lib.util.MapUtils;

import java.io.IOException;
import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class UserRepository extends AbstractDao {

    /**
     * The users with this email address; id and email_address map to the entity's properties.
     */
    public List<UserEntity> findByEmailAddressQ(String email) throws IOException {
        return namedTemplate.query(getQuery(), MapUtils.asMap("email", email),
                new BeanPropertyRowMapper<UserEntity>(UserEntity.class));
    }
}

/*
 * A user with id and email address, filled by BeanPropertyRowMapper in UserRepository.
 */
package com.ro.lib.online.entity;

import lombok.Data;

@Data
public class UserEntity {
    private Long id;
    private String emailAddress;
}

package com.ro.lib.data.dao;

import java.io.IOException;
import java.io.InputStreamReader;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.util.FileCopyUtils;

/**
 * Base of the DAOs: a named-parameter template on the injected DataSource, and the SQL of each
 * DAO method, kept as the classpath resource sql/{DaoClass}/{method}.sql.
 */
public abstract class AbstractDao {

    protected NamedParameterJdbcTemplate namedTemplate;

    @Autowired
    public void setDataSource(DataSource dataSource) {
        this.namedTemplate = new NamedParameterJdbcTemplate(dataSource);
    }

    /**
     * Returns the SQL of the DAO method that calls this one. A missing or unreadable resource is
     * an IOException.
     */
    protected String getQuery() throws IOException {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String className = caller.getClassName();
        String path = "sql/" + className.substring(className.lastIndexOf('.') + 1) + "/" + caller.getMethodName() + ".sql";
        return FileCopyUtils.copyToString(new InputStreamReader(new ClassPathResource(path).getInputStream(), "UTF-8"));
    }
}

package com.ro.lib;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DatabasePopulatorUtils;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Base of the tests: the library's own Spring context on the local MariaDB, and the schema
 * loaded anew with a test class's rows.
 */
public abstract class DatabaseTest {

    protected static final ApplicationContext CONTEXT = new ClassPathXmlApplicationContext("applicationContext.xml");
    protected static final JdbcTemplate JDBC = new JdbcTemplate(CONTEXT.getBean(DataSource.class));

    protected static void loadSchema(String... rows) {
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        populator.addScript(new ClassPathResource("schema.sql"));
        DatabasePopulatorUtils.execute(populator, JDBC.getDataSource());
        JDBC.batchUpdate(rows);
    }
}

package com.ro.lib.example;

import com.ro.lib.api.dao.TerminalDao;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Records a sync for the venue id given as the first argument, then prints that venue's last
 * sync record and whether it has been offline past the threshold.
 */
public class LastSyncExample {

    public static void main(String[] args) {
        long venueId = Long.parseLong(args[0]);
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
        try {
            TerminalDao terminalDao = context.getBean(TerminalDao.class);
            terminalDao.insertSyncLog(venueId);
            System.out.println("Last sync of venue " + venueId + ": " + terminalDao.getLastSyncRecord(venueId));
            System.out.println("Offline past the threshold: " + terminalDao.exceededOfflineThreshold(venueId));
        } finally {
            context.close();
        }
    }
}

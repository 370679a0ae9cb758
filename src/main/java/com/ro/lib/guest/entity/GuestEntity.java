/*
 * A client's guest, holding the person behind it, the date they became a guest, eight boolean
 * attributes, timestamps, a loyalty membership id, a duplicate flag and the comments. Lombok
 * equality covers every field, including person and comments. Because each comment leaves out its
 * guest back reference, comparing two guests does not loop back through the comments.
 */
package com.ro.lib.guest.entity;

import com.ro.lib.common.entity.person.PersonEntity;

import java.util.List;

import lombok.Data;
import org.joda.time.LocalDate;
import org.joda.time.LocalDateTime;

@Data
public class GuestEntity {
    private long clientId;
    private long personId;
    private PersonEntity person;
    private LocalDate guestSince;
    private boolean attribute1;
    private boolean attribute2;
    private boolean attribute3;
    private boolean attribute4;
    private boolean attribute5;
    private boolean attribute6;
    private boolean attribute7;
    private boolean attribute8;
    private LocalDateTime createTimestamp;
    private LocalDateTime updateTimestamp;
    private String loyaltyMembershipId;
    private boolean duplicate;
    private List<GuestCommentEntity> comments;
}

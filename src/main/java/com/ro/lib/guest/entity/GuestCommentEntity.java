/*
 * A comment on a guest, with a code, text, private flag, principal id and three timestamps: the
 * comment's own time, creation and last update.
 */
package com.ro.lib.guest.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import org.joda.time.LocalDateTime;

@Data
public class GuestCommentEntity {
    private Long id;
    /**
     * Excluded because the guest's comment list holds this comment, so equality and toString would
     * otherwise loop between the two.
     */
    @EqualsAndHashCode.Exclude
    @ToString.Exclude
    private GuestEntity guest;
    private String code;
    private String comment;
    private boolean privateComment;
    private Long principalId;
    private LocalDateTime timestamp;
    private LocalDateTime createTimestamp;
    private LocalDateTime updateTimestamp;
}

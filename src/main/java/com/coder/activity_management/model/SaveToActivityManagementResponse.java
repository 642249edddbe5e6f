/*
 * Result of a bulk save, holding the stored posts together with the messages about duplicates.
 */
package com.coder.activity_management.model;

import java.util.List;

import lombok.Data;

@Data
public class SaveToActivityManagementResponse {
    private List<ActivityManagement> savedPosts;
    private List<String> duplicateMessages;
}

/*
 * Maps a post to the post_info table, using the string post id as its primary key. Lombok
 * generates the accessors, equals/hashCode, and both a no-arg and an all-args constructor.
 */
package com.coder.activity_management.model;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.time.LocalDate;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Entity
@Table(name = "post_info")
@Data
@AllArgsConstructor
@NoArgsConstructor
public class ActivityManagement {

    @Id
    private String postId;
    private String postCategory;
    private String postTitle;
    private String description;
    private String postImages;
    private LocalDate createdDate;
    private String loginId;
}

/*
 * Exposes the activity service's REST endpoints under /activity_service and hands each request to
 * the service layer. Post ids contain slashes, so the single-record and update routes take them as
 * three path segments and join them back together. Lookup and update turn a missing post into 404
 * with the exception message as the body. Bulk save and bulk delete return whatever result object
 * the service produces.
 */
package com.coder.activity_management.controller;

import com.coder.activity_management.model.ActivityManagement;
import com.coder.activity_management.model.SaveToActivityManagementResponse;
import com.coder.activity_management.service.ActivityManagementService;

import java.util.List;
import java.util.NoSuchElementException;

import lombok.RequiredArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/activity_service")
@RequiredArgsConstructor
public class ActivityManagementController {

    /**
     * The field is final, so it is filled through the constructor that Lombok generates.
     */
    @Autowired
    private final ActivityManagementService activityService;

    @GetMapping("/single/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> getSingleRecord(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @PathVariable String loginId) {
        try {
            // Joins the segments back into a full id. For example, /single/P/Y/12/u1 gives postId
            // "P/Y/12" and loginId "u1".
            String postId = prefix + "/" + year + "/" + code;

            // The lookup is keyed on both the id and the login id, not the id alone.
            ActivityManagement post = activityService.getSinglePost(postId, loginId);
            return ResponseEntity.ok(post);
        } catch (NoSuchElementException e) {
            return ResponseEntity
                    .status(HttpStatus.NOT_FOUND)
                    .body(e.getMessage());
        } catch (Exception e) {
            return ResponseEntity
                    .status(HttpStatus.INTERNAL_SERVER_ERROR)
                    .body(e.getMessage());
        }
    }

    @GetMapping("/getAllPostsByLoginId/{loginId}")
    public ResponseEntity<?> getAll(@PathVariable String loginId) {
        // No error handling here, so the list goes out as-is with 200.
        List<ActivityManagement> result = activityService.getAllPostsByLoginId(loginId);

        return ResponseEntity.ok(result);
    }

    @PostMapping("/saveAll")
    public ResponseEntity<?> saveAll(@RequestBody List<ActivityManagement> posts) {

        // The result holds both the posts that were saved and the messages about duplicates.
        SaveToActivityManagementResponse result = activityService.saveAllPosts(posts);

        // The status is 201 no matter how many posts the result reports as saved.
        return ResponseEntity.status(HttpStatus.CREATED).body(result);
    }

    @PutMapping("/update/{prefix}/{year}/{code}/{loginId}")
    public ResponseEntity<?> update(
            @PathVariable String prefix,
            @PathVariable String year,
            @PathVariable String code,
            @PathVariable String loginId,
            @RequestBody ActivityManagement post) {
        try {
            // The id is rebuilt the same way as in getSingleRecord, so both routes resolve the
            // same post.
            String postId = prefix + "/" + year + "/" + code;
            ActivityManagement updated = activityService.update(postId, post, loginId);

            return ResponseEntity.ok(updated);
        } catch (NoSuchElementException e) {
            return ResponseEntity
                    .status(HttpStatus.NOT_FOUND)
                    .body(e.getMessage());
        }
    }

    @PostMapping("/delete-multiple")
    public ResponseEntity<?> deleteMultiple(@RequestBody List<String> postIds) {
        // Full ids arrive in the JSON body, so slashes in them need no splitting.
        boolean result = activityService.multipleDelete(postIds);
        return ResponseEntity.ok(result);
    }
}

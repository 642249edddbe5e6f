/*
 * Data-access layer for posts keyed by string id. It provides finders derived from method names
 * plus two JPQL queries, one for the latest id under a prefix and one for duplicate detection.
 */
package com.coder.activity_management.repository;

import com.coder.activity_management.model.ActivityManagement;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;

public interface ActivityManagementRepository extends JpaRepository<ActivityManagement, String> {

    /**
     * Returns empty when the id exists but belongs to a different login id.
     */
    Optional<ActivityManagement> findByPostIdAndLoginId(String postId, String loginId);

    /**
     * Sorts by length first, then by id descending, so a numerically larger suffix comes first.
     * For example, "P/Y/10" (6 chars) ranks ahead of "P/Y/9", even though plain string order would
     * put "P/Y/9" first. The Pageable limits how many ids come back.
     */
    @Query(value = """
            SELECT a.postId
            FROM ActivityManagement a
            WHERE a.postId LIKE CONCAT(:prefix, '%')
            ORDER BY LENGTH(a.postId) DESC, a.postId DESC
            """)
    List<String> findTopPostByPrefix(@Param("prefix") String prefix, Pageable pageable);

    List<ActivityManagement> findAllByLoginId(String loginId);

    /**
     * A match needs the same title, category and owner. When several posts match, the one with the
     * lowest id is returned.
     */
    @Query(value = """
            SELECT a FROM ActivityManagement a
            WHERE a.postTitle = :title
            AND a.postCategory = :category
            AND a.loginId = :loginId
            ORDER BY a.postId
            LIMIT 1
            """)
    Optional<ActivityManagement> checkDuplicatePost(@Param("title") String title,
            @Param("category") String category,
            @Param("loginId") String loginId);
}

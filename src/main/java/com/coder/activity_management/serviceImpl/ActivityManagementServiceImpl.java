package com.coder.activity_management.serviceImpl;

import com.coder.activity_management.model.ActivityManagement;
import com.coder.activity_management.model.SaveToActivityManagementResponse;
import com.coder.activity_management.repository.ActivityManagementRepository;
import com.coder.activity_management.service.ActivityManagementService;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;

import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class ActivityManagementServiceImpl implements ActivityManagementService {

	private final ActivityManagementRepository activityRepository;

	@Override
	public ActivityManagement getSinglePost(String postId, String loginId) {
		Optional<ActivityManagement> op = activityRepository.findByPostIdAndLoginId(postId, loginId);
		if (op.isEmpty()) {
			throw new NoSuchElementException("Post record does not exist!");
		}
		return op.get();
	}

	@Override
	public List<ActivityManagement> getAllPostsByLoginId(String loginId) {
		return activityRepository.findAllByLoginId(loginId);
	}

// 🔹 One request at a time: the next numbers are read here and taken only when saved
@Override
public synchronized SaveToActivityManagementResponse saveAllPosts(List<ActivityManagement> list) {

    // 🔹 Prefix logic
    String prefix = "PID";
    int currentYear = Year.now().getValue();
    String idPrefix = prefix + "/" + currentYear + "/";

    List<ActivityManagement> savedList = new ArrayList<>();
    List<String> duplicateMessages = new ArrayList<>(); // 🔹 store duplicates

    // 🔹 Find last generated ID
    List<String> existingIds = activityRepository.findTopPostByPrefix(idPrefix, PageRequest.of(0, 1));

    int nextNumber = 1;
    if (!existingIds.isEmpty()) {
        String latestId = existingIds.get(0);
        String[] parts = latestId.split("/");
        if (parts.length == 3) {
            try {
                nextNumber = Integer.parseInt(parts[2]) + 1;
            } catch (NumberFormatException e) {
                nextNumber = 1;
            }
        }
    }

    for (ActivityManagement p : list) {
        // ✅ Check for duplicate
        Optional<ActivityManagement> exists =
                activityRepository.checkDuplicatePost(p.getPostTitle(), p.getPostCategory(), p.getLoginId());

        if (exists.isPresent() || savedList.stream().anyMatch(s -> Objects.equals(s.getPostTitle(), p.getPostTitle())
                && Objects.equals(s.getPostCategory(), p.getPostCategory()) && Objects.equals(s.getLoginId(), p.getLoginId()))) {
            duplicateMessages.add("Post already exists for Title: " + p.getPostTitle());
            continue; // skip saving duplicate
        }

        // 🔹 Assign postId
        String formattedNumber = String.format("%03d", nextNumber++);
        p.setPostId(idPrefix + formattedNumber);
        p.setCreatedDate(LocalDate.now());
        savedList.add(p);
    }

    // 🔹 Save valid posts
    List<ActivityManagement> saved = activityRepository.saveAll(savedList);

    // 🔹 Build response
    SaveToActivityManagementResponse response = new SaveToActivityManagementResponse();
    response.setSavedPosts(saved);
    response.setDuplicateMessages(duplicateMessages);

    return response;
}


	@Override
	public ActivityManagement update(String postId, ActivityManagement post, String loginId) {
		Optional<ActivityManagement> op = activityRepository.findByPostIdAndLoginId(postId, loginId);
		if (op.isEmpty()) {
			throw new NoSuchElementException("Post record does not exist!");
		}
		ActivityManagement db = op.get();
		db.setPostTitle(post.getPostTitle());
		db.setDescription(post.getDescription());
		db.setPostCategory(post.getPostCategory());
		db.setPostImages(post.getPostImages());
		db.setLoginId(loginId);
		return activityRepository.saveAndFlush(db);
	}

	@Override
	public boolean multipleDelete(List<String> postIds) {
		activityRepository.deleteAllById(postIds);
		return true;
	}

}

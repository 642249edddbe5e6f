package com.coder.activity_management.service;

import com.coder.activity_management.model.ActivityManagement;
import com.coder.activity_management.model.SaveToActivityManagementResponse;

import java.util.List;

public interface ActivityManagementService {

	public ActivityManagement getSinglePost(String postId, String loginId);

	public List<ActivityManagement> getAllPostsByLoginId(String loginId);

	public SaveToActivityManagementResponse saveAllPosts(List<ActivityManagement> list);

	public ActivityManagement update(String postId, ActivityManagement post, String loginId);

	public boolean multipleDelete(List<String> postIds);

}

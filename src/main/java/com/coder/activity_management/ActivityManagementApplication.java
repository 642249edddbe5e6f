/*
 * Starts the Spring Boot application context for the activity service and enables discovery-client
 * registration, so the service can be found through service discovery.
 */
package com.coder.activity_management;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class ActivityManagementApplication {

	public static void main(String[] args) {
		SpringApplication.run(ActivityManagementApplication.class, args);
	}

}

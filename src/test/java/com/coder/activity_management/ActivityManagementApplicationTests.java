/*
 * Integration tests drive the activity service's REST endpoints through MockMvc against the real
 * repository, while a local HTTP server plays the Eureka registry. Each test starts from an empty
 * table, creates posts through saveAll and then checks both the JSON responses and the stored
 * rows. Expected post IDs are built from PID, so they follow the current year at run time. Eureka
 * requests are gathered in one static list that every test shares.
 */
package com.coder.activity_management;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.coder.activity_management.model.ActivityManagement;
import com.coder.activity_management.repository.ActivityManagementRepository;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class ActivityManagementApplicationTests {

	static final String API = "/activity_service";
	/**
	 * Expected IDs append a zero-padded counter to this prefix, such as PID + "001" for the first
	 * post of the year.
	 */
	static final String PID = "PID/" + Year.now().getValue() + "/";
	/**
	 * The HTTP server's handler thread appends to this list while the test thread reads it, so it
	 * needs a thread-safe list.
	 */
	static final List<String> eurekaRequests = new CopyOnWriteArrayList<>();

	@Autowired
	MockMvc mvc;

	@Autowired
	ActivityManagementRepository repository;

	// Stands in for the Eureka server: records each request and answers 204.
	@DynamicPropertySource
	static void eurekaServer(DynamicPropertyRegistry registry) throws Exception {
		// Port 0 lets the system pick a free port, and the registered URL reads the real port once
		// the server has started.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			eurekaRequests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
			// A length of -1 sends the 204 with no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		registry.add("eureka.client.service-url.defaultZone",
				() -> "http://localhost:" + server.getAddress().getPort() + "/eureka/");
	}

	@BeforeEach
	void emptyTable() {
		// Emptying the table makes numbering restart at 001 and keeps repository counts exact for
		// each test.
		repository.deleteAll();
	}

	ResultActions send(MockHttpServletRequestBuilder request, String json) throws Exception {
		return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json));
	}

	/**
	 * Arguments alternate title and login, so ("Run", "u1", "Swim", "u1") yields two Sport posts
	 * in one array; an odd count fails at titleAndLogin[i + 1].
	 */
	ResultActions saveAll(String... titleAndLogin) throws Exception {
		List<String> posts = new ArrayList<>();
		for (int i = 0; i < titleAndLogin.length; i += 2) {
			posts.add("{\"postTitle\":\"%s\",\"postCategory\":\"Sport\",\"loginId\":\"%s\"}"
					.formatted(titleAndLogin[i], titleAndLogin[i + 1]));
		}
		return send(post(API + "/saveAll"), "[" + String.join(",", posts) + "]");
	}

	@Test
	void saveAllNumbersPostsOfThisYearAndDatesThemToday() throws Exception {
		// Two posts in one batch take 001 and 002 in the order sent.
		saveAll("Run", "u1", "Swim", "u1").andExpect(status().isCreated())
				.andExpect(jsonPath("$.savedPosts[*].postId").value(contains(PID + "001", PID + "002")))
				.andExpect(jsonPath("$.savedPosts[0].createdDate").value(LocalDate.now().toString()))
				.andExpect(jsonPath("$.duplicateMessages").isEmpty());
	}

	@Test
	void savesAtTheSameTimeKeepEveryPost() throws Exception {
		// Eight saves run at once; a final count of 8 shows that no post was lost or overwritten
		// while IDs were assigned concurrently.
		ExecutorService pool = Executors.newFixedThreadPool(8);
		List<Future<ResultActions>> saves = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			String title = "T" + i;
			saves.add(pool.submit(() -> saveAll(title, "u1")));
		}
		for (Future<ResultActions> save : saves) {
			save.get().andExpect(status().isCreated());
		}
		pool.shutdown();
		assertThat(repository.count()).isEqualTo(8);
	}

	@Test
	void singleAnswersThePostOfThatLogin() throws Exception {
		saveAll("Run", "u1");
		mvc.perform(get(API + "/single/" + PID + "001/u1")).andExpect(status().isOk())
				.andExpect(jsonPath("$.postTitle").value("Run"));
	}

	@Test
	void getAllPostsByLoginIdAnswersOnlyThatLoginsPosts() throws Exception {
		saveAll("Run", "u1", "Bike", "u2", "Swim", "u1");
		mvc.perform(get(API + "/getAllPostsByLoginId/u1"))
				.andExpect(jsonPath("$[*].postTitle").value(containsInAnyOrder("Run", "Swim")));
	}

	@Test
	void updateChangesThePost() throws Exception {
		saveAll("Run", "u1");
		send(put(API + "/update/" + PID + "001/u1"), "{\"postTitle\":\"Walk\",\"postCategory\":\"Leisure\"}")
				.andExpect(status().isOk()).andExpect(jsonPath("$.postTitle").value("Walk"));
		// The stored row is checked as well, not just the response body.
		assertThat(repository.findById(PID + "001")).get()
				.extracting(ActivityManagement::getPostTitle, ActivityManagement::getPostCategory)
				.containsExactly("Walk", "Leisure");
	}

	@Test
	void deleteMultipleRemovesThePosts() throws Exception {
		saveAll("Run", "u1", "Swim", "u1");
		// The body is a JSON array of post IDs, and the endpoint answers with the literal text
		// true.
		send(post(API + "/delete-multiple"), "[\"" + PID + "001\",\"" + PID + "002\"]")
				.andExpect(status().isOk()).andExpect(content().string("true"));
		assertThat(repository.count()).isZero();
	}

	@Test
	void registersWithEurekaAtStart() throws Exception {
		// Registration may arrive only after the context has started, so this polls up to 100
		// times at 100 ms, about ten seconds, before asserting.
		for (int i = 0; i < 100 && !eurekaRequests.contains("POST /eureka/apps/ACTIVITY-MANAGEMENT"); i++) {
			Thread.sleep(100);
		}
		assertThat(eurekaRequests).contains("POST /eureka/apps/ACTIVITY-MANAGEMENT");
	}

	@Test
	void duplicatePostIsSkippedAndTheOthersSaved() throws Exception {
		saveAll("Run", "u1");
		// The first Run matches the stored post, and the second Swim matches the first Swim in the
		// same batch, so only one Swim is saved and two messages come back in order.
		saveAll("Run", "u1", "Swim", "u1", "Swim", "u1")
				.andExpect(jsonPath("$.savedPosts[*].postTitle").value(contains("Swim")))
				.andExpect(jsonPath("$.duplicateMessages")
						.value(contains("Post already exists for Title: Run", "Post already exists for Title: Swim")));
		// Post 002, the saved Swim, is renamed to Run, so the following save of Run must still be
		// reported as a duplicate.
		send(put(API + "/update/" + PID + "002/u1"), "{\"postTitle\":\"Run\",\"postCategory\":\"Sport\"}");
		saveAll("Run", "u1").andExpect(status().isCreated())
				.andExpect(jsonPath("$.duplicateMessages").value(contains("Post already exists for Title: Run")));
	}

	@Test
	void numberingGoesOnFromTheHighestIdOfThisYear() throws Exception {
		// With 999, 1000 and 007 stored this year and 900 stored last year, the next ID is 1001.
		// That shows the IDs are compared as numbers, since "1000" sorts below "999" as text, and
		// that other years are ignored.
		for (String id : List.of(PID + "999", PID + "1000", PID + "007", "PID/" + (Year.now().getValue() - 1) + "/900")) {
			repository.save(new ActivityManagement(id, "Sport", id, null, null, LocalDate.now(), "u9"));
		}
		saveAll("Run", "u1").andExpect(jsonPath("$.savedPosts[0].postId").value(PID + "1001"));
	}

	@Test
	void singleAndUpdateAnswer404ForAMissingIdOrAnotherLogin() throws Exception {
		saveAll("Run", "u1");
		// The first path names an ID that was never saved and the second names the right ID with
		// another login; both must give the same 404 text for single and for update.
		for (String path : List.of("/" + PID + "002/u1", "/" + PID + "001/u2")) {
			mvc.perform(get(API + "/single" + path))
					.andExpect(status().isNotFound()).andExpect(content().string("Post record does not exist!"));
			send(put(API + "/update" + path), "{\"postTitle\":\"Walk\"}")
					.andExpect(status().isNotFound()).andExpect(content().string("Post record does not exist!"));
		}
	}
}

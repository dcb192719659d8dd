/*
 * Runs the startup listener once against an in-memory H2 database and a web root on disk, then
 * checks what it sets up. The class-level start seeds the data source table and calls
 * contextInitialized, each test reads the result, and stop calls contextDestroyed. Two nested
 * controllers supply mappings to find, one of them excluded by IgnoreScan.
 */
package com.lc.ibps.base.web.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lc.ibps.base.core.annotation.IgnoreScan;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DataSourceUtil;
import com.lc.ibps.base.datasource.dynamic.DynamicDataSource;
import com.lc.ibps.base.web.util.AppFileUtil;
import com.lc.ibps.base.web.util.ReqMappingUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.mock.web.MockServletContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Starts the application as the container does, on the real applicationContext.xml.
 */
public class StartupListnerTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after start closes its connection, so
	 * the listener sees the seeded tables.
	 */
	private static final String DB_URL = "jdbc:h2:mem:startup;DB_CLOSE_DELAY=-1";
	/**
	 * Static, so the same listener instance is both started and stopped.
	 */
	private static final StartupListner listener = new StartupListner();
	private static MockServletContext servletContext;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The class path is set through path, and the methods use value, path or nothing, so all three
	 * forms must map.
	 */
	@Controller
	@RequestMapping(path = "/demo")
	public static class DemoController {
		@RequestMapping("/list")
		public void list() {
		}

		@GetMapping(path = "/view")
		public void view() {
		}

		/**
		 * With no path of its own, this method maps to the class path alone, "/demo.htm".
		 */
		@GetMapping
		public void index() {
		}
	}

	/**
	 * Mapped and a controller, but IgnoreScan must keep it out of the scan.
	 */
	@Controller
	@IgnoreScan
	@RequestMapping("/ignored")
	public static class IgnoredController {
		@RequestMapping("/list")
		public void list() {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		try (Connection conn = DriverManager.getConnection(DB_URL, "sa", ""); Statement st = conn.createStatement()) {
			// The schema must create DATA_SOURCE_DEF before the insert below.
			st.execute("RUNSCRIPT FROM 'classpath:/schema.sql'");
			// Values follow the table's column order, since no column list is given; "extra"
			// points at a second in-memory database.
			st.execute("INSERT INTO DATA_SOURCE_DEF VALUES ('extra', 'org.h2.Driver', 'jdbc:h2:mem:extra', 'sa', '')");
		}
		// FileSystemResourceLoader resolves resources from the project's webapp folder on disk.
		servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
		servletContext.addInitParameter("jdbc.url", DB_URL);
		// The dated-folder test builds its expected path from this pattern.
		servletContext.addInitParameter("file.formatTpl", "yyyy/MM");
		listener.contextInitialized(new ServletContextEvent(servletContext));
	}

	@AfterClass
	public static void stop() {
		listener.contextDestroyed(new ServletContextEvent(servletContext));
	}

	@Test
	public void mapsControllersOfScannedPackages() {
		assertTrue(ReqMappingUtil.hasMapping("/demo/list.htm"));
		assertTrue(ReqMappingUtil.hasMapping("/demo/view.htm"));
		assertTrue(ReqMappingUtil.hasMapping("/demo.htm"));
		// Mappings are registered with the ".htm" suffix only.
		assertFalse(ReqMappingUtil.hasMapping("/demo/list"));
		assertFalse(ReqMappingUtil.hasMapping("/ignored/list.htm"));
	}

	@Test
	public void registersDataSourceBeansAndStoredDefinitions() throws Exception {
		DynamicDataSource dataSource = (DynamicDataSource) AppUtil.getBean("dataSource");
		assertTrue(dataSource.getResolvedDataSources().containsKey("mainDataSource"));
		DataSource extra = dataSource.getResolvedDataSources().get("extra");
		try (Connection conn = extra.getConnection()) {
			// H2 reports the database name in upper case as the catalog, which proves this
			// connection reaches the extra database and not the main one.
			assertEquals("EXTRA", conn.getCatalog());
		}
		// without replace, an alias already there stays as it is
		DataSourceUtil.addDataSource("extra", new DriverManagerDataSource("jdbc:h2:mem:other"), false);
		assertSame(extra, dataSource.getResolvedDataSources().get("extra"));
	}

	@Test
	public void createsDatedFolderFromTemplateSetting() {
		// The separator is quoted so SimpleDateFormat writes it literally, giving year, separator,
		// month.
		String dated = new SimpleDateFormat("yyyy'" + File.separator + "'MM").format(new Date());
		String path = AppFileUtil.createFilePath(folder.getRoot().getPath(), "a.txt");
		assertEquals(new File(folder.getRoot(), dated + File.separator + "a.txt").getPath(), path);
		assertTrue(new File(folder.getRoot(), dated).isDirectory());
	}

	@Test
	public void basePathFallsBackToWebRoot() {
		// The expected path is the attachFiles/temp folder under the web root, made absolute.
		assertEquals(new File("src/main/webapp/attachFiles/temp").getAbsolutePath(), AppFileUtil.getBasePath());
	}
}

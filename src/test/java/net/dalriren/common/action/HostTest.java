/*
 * Starts an embedded Jetty server on a free port, with the Struts filter and two servlets, then
 * posts forms to it through an HttpClient whose cookie manager keeps the session between requests.
 * The nested classes act as the application: LoginAction puts paths in the session, NoteAction and
 * NoteServlet insert a row and then fail on titles that start with "fail", and EchoServlet prints
 * a forwarded title. The tests check status codes and bodies, count rows in HostNote to tell
 * commits from rollbacks, and search the day's framework log for the failure message.
 */
package net.dalriren.common.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.lansene.system.path.data.Path;

import net.dalriren.common.data.Constants;
import net.dalriren.common.data.ServletResult;
import net.dalriren.common.database.DBManager;
import net.dalriren.common.database.DaoSupport;
import net.dalriren.common.exception.DalrirenException;
import net.dalriren.common.gate.ParamGate;
import net.dalriren.common.util.Config;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.dispatcher.ng.filter.StrutsPrepareAndExecuteFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 在 Jetty 中经由 Struts 过滤器和 Servlet 容器运行三个基类；以下嵌套类扮演应用
 */
public class HostTest
{
	/**
	 * Minimal DAO over the HostNote table that start creates; add wraps SQLException, but count
	 * lets it through to its caller.
	 */
	public static class NoteDao extends DaoSupport
	{
		public void add(String title) throws DalrirenException
		{
			try
			{
				executeUpdate("INSERT INTO HostNote (title) VALUES (?)", new ArrayList<Object>(Arrays.asList(title)));
			}
			catch (SQLException e)
			{
				throw new DalrirenException(e);
			}
		}

		public long count(String title) throws SQLException
		{
			// Counts rows by a bound title, so a test can check its own unique title even though
			// rows from earlier runs are never deleted.
			return getRecordCount("SELECT id FROM HostNote WHERE title = ?", new ArrayList<Object>(Arrays.asList(title)));
		}
	}

	/**
	 * 登录：用户的路径存入 session
	 */
	public static class LoginAction extends BlankAction
	{
		@Override
		protected String process() throws DalrirenException
		{
			String name = ParamGate.getParameter("name");
			// A name starting with fail throws, and the login test expects a 500 and a logged
			// message for it; a missing name makes startsWith throw NullPointerException instead.
			if (name.startsWith("fail"))
			{
				throw new DalrirenException(name);
			}
			List<Path> paths = new ArrayList<Path>();
			// Three function entries (two under parent 1, one under parent 2) and one menu entry.
			// With targetFunctionPathId 1, the Struts test expects functions=2, which matches the
			// two parent-1 function entries.
			for (String path : new String[] { "1:true", "1:false", "2:true", "1:true" })
			{
				Path p = new Path();
				p.setParentId(path.split(":")[0]);
				p.setFunFlag(Boolean.parseBoolean(path.split(":")[1]));
				paths.add(p);
			}
			ServletActionContext.getRequest().getSession().setAttribute(Constants.SYSTEM_USER_ALL_PATH_KEY, paths);
			return SUCCESS;
		}
	}

	public static class NoteAction extends StrutsAction
	{
		@Override
		protected String process() throws DalrirenException
		{
			String title = ParamGate.getParameter("title");
			// The row is inserted before the failure check, so a count of zero afterwards shows
			// the framework rolled it back, not that the insert was skipped.
			new NoteDao().add(title);
			if (title.startsWith("fail"))
			{
				throw new DalrirenException(title);
			}
			try
			{
				// Writes the page, target and tags bound from the form plus the size of the
				// session function list; the test compares this body exactly.
				ServletActionContext.getResponse().getWriter().print("page=" + getPa().getShowPage() + " target=" + getTargetFunctionPathId() + " tags="
						+ Arrays.toString(ParamGate.getParameterValues("tag")) + " functions="
						+ ((List<?>) ServletActionContext.getRequest().getSession().getAttribute(Constants.CURRENT_PATH_FUNCTION_KEY)).size());
			}
			catch (IOException e)
			{
				throw new DalrirenException(e);
			}
			// NONE tells Struts to render no result, so the text written above is the whole
			// response.
			return NONE;
		}
	}

	public static class NoteServlet extends ServletAction
	{
		@Override
		protected void configDropdownList()
		{
		}

		@Override
		protected ServletResult process(HttpServletRequest request) throws DalrirenException
		{
			String title = request.getParameter("title");
			new NoteDao().add(title);
			if (title.startsWith("fail"))
			{
				throw new DalrirenException(title);
			}
			if (null != request.getParameter("redirect"))
			{
				return new ServletResult("/done", Constants.RESULT_TYPE_REDIRECT);
			}
			// A forward keeps the POST and its parameters, so EchoServlet prints the title back.
			return new ServletResult("/echo", Constants.RESULT_TYPE_DISPATCHER);
		}
	}

	public static class EchoServlet extends HttpServlet
	{
		@Override
		protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
		{
			response.getWriter().print(request.getParameter("title"));
		}
	}

	private static Server server;

	/**
	 * One client serves all tests; its CookieManager keeps the session cookie, so a login gives
	 * later requests the session paths.
	 */
	private static final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

	@BeforeClass
	public static void start() throws Exception
	{
		// Binds a pooled connection to the test thread only to create the table, then unbinds it
		// again with close.
		DBManager.currentConnection(Config.getProperty("proxool.alias"));
		DBManager.getCurrentConnection().createStatement().executeUpdate("CREATE TABLE IF NOT EXISTS HostNote (id BIGINT AUTO_INCREMENT PRIMARY KEY, title VARCHAR(100)) ENGINE=InnoDB");
		DBManager.close();
		// Port 0 lets Jetty pick a free port; post reads the actual port from the first connector.
		server = new Server(0);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		// The filter is mapped only for REQUEST dispatches, so forwards such as NoteServlet's
		// forward to /echo do not pass through Struts.
		context.addFilter(StrutsPrepareAndExecuteFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		context.addServlet(NoteServlet.class, "/servlet");
		context.addServlet(EchoServlet.class, "/echo");
		server.setHandler(context);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception
	{
		server.stop();
	}

	/**
	 * The params alternate name and value, so an odd count throws ArrayIndexOutOfBoundsException.
	 * The HttpClient does not follow redirects by default, which lets the tests see the 302 and
	 * its Location header.
	 */
	private HttpResponse<String> post(String path, String... params) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < params.length; i += 2)
		{
			// Only values are URL-encoded as UTF-8; for example, "tag","a","tag","b" gives the
			// body tag=a&tag=b.
			form.append(0 == i ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		URI uri = URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path);
		return client.send(HttpRequest.newBuilder(uri).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/**
	 * Uses its own connection on the test thread, so it sees only what the request threads have
	 * committed.
	 */
	private static long count(String title) throws SQLException
	{
		DBManager.currentConnection(Config.getProperty("proxool.alias"));
		try
		{
			return new NoteDao().count(title);
		}
		finally
		{
			DBManager.close();
		}
	}

	private static String token()
	{
		// The fail prefix makes the nested handlers throw, and nanoTime keeps each token unique in
		// the shared table and in the log.
		return "fail-" + System.nanoTime();
	}

	private static boolean logged(String token) throws IOException
	{
		// Reads the whole log file named with today's date from the working directory and looks
		// for the exception class name followed by the token.
		return new String(Files.readAllBytes(Paths.get("DalrirenFramework" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log")), "UTF-8").contains(
				"DalrirenException: " + token);
	}

	@Test
	public void blankActionResultPicksTheStrutsResultAndFailuresAreLogged() throws Exception
	{
		// The success result of the login must come back as a 302 to note.action, which the client
		// does not follow.
		HttpResponse<String> response = post("/login.action", "name", "admin");
		assertEquals(302, response.statusCode());
		assertTrue(response.headers().firstValue("Location").get().contains("/note.action"));
		String token = token();
		// A failing login must reach the client as a 500, which shows the exception is rethrown
		// after it is logged.
		assertEquals(500, post("/login.action", "name", token).statusCode());
		assertTrue(logged(token));
	}

	@Test
	public void strutsActionBindsParametersFiltersPathsAndCommits() throws Exception
	{
		post("/login.action", "name", "admin");
		String title = "note-" + System.nanoTime();
		// pa.showPage and targetFunctionPathId are bound onto the action by name, and the two tag
		// values come back as an array in order.
		HttpResponse<String> response = post("/note.action", "pa.showPage", "2", "targetFunctionPathId", "1", "title", title, "tag", "a", "tag", "b");
		assertEquals(200, response.statusCode());
		assertEquals("page=2 target=1 tags=[a, b] functions=2", response.body());
		// Exactly one matching row shows the insert was committed.
		assertEquals(1, count(title));
	}

	@Test
	public void strutsActionRollsBackLogsAndRethrowsFailures() throws Exception
	{
		String token = token();
		// No login happens here, but the action throws before it reads the session list; zero rows
		// then proves a rollback.
		assertEquals(500, post("/note.action", "title", token).statusCode());
		assertEquals(0, count(token));
		assertTrue(logged(token));
	}

	@Test
	public void servletActionForwardsOrRedirectsAndCommits() throws Exception
	{
		// A non-ASCII title checks that the form encoding survives the forward and the echo.
		String title = "中文-" + System.nanoTime();
		HttpResponse<String> response = post("/servlet", "title", title);
		assertEquals(title, response.body());
		assertEquals(1, count(title));
		// With redirect set, the servlet answers with a 302 to /done instead of forwarding.
		response = post("/servlet", "title", "redirected", "redirect", "1");
		assertEquals(302, response.statusCode());
		assertTrue(response.headers().firstValue("Location").get().endsWith("/done"));
	}

	@Test
	public void servletActionRollsBackLogsAndRethrowsFailures() throws Exception
	{
		String token = token();
		HttpResponse<String> response = post("/servlet", "title", token);
		assertEquals(500, response.statusCode());
		// No Location header: after the failure, the servlet must not send its redirect.
		assertFalse(response.headers().firstValue("Location").isPresent());
		assertEquals(0, count(token));
		assertTrue(logged(token));
	}
}

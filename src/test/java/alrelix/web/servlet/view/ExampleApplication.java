/*
 * Runs the view end to end: a GET to /app/save?name=Kim renders a page that alerts Saved Kim and
 * posts name back to /app/list, where list answers Listed Kim as the response body.
 */
package alrelix.web.servlet.view;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.ModelAndView;

/**
 * Example host application: a controller returning AlertAndPostView, served by a DispatcherServlet
 * in embedded Jetty under /app, on the port given as first argument (8080 by default).
 */
public class ExampleApplication {

	@Controller
	public static class ExampleController {

		@GetMapping("/save")
		public ModelAndView save(@RequestParam("name") String name) {
			// The true flag makes /list context-relative, so the form posts to /app/list under
			// this server's context path.
			return new ModelAndView(new AlertAndPostView("/list", true, "Saved " + name), "name", name);
		}

		@PostMapping("/list")
		@ResponseBody
		public String list(@RequestParam("name") String name) {
			return "Listed " + name;
		}
	}

	public static void main(String[] args) throws Exception {
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.register(ExampleController.class);

		ServletContextHandler handler = new ServletContextHandler();
		handler.setContextPath("/app");
		// Mapping to / sends every path in the /app context through the dispatcher, which routes
		// requests to the controller's mappings.
		handler.addServlet(new ServletHolder(new DispatcherServlet(context)), "/");

		// A first argument that is not an int makes parseInt throw before the server starts.
		Server server = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.setHandler(handler);
		server.start();
		// join blocks the main thread until the server stops.
		server.join();
	}
}

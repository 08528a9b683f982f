/*
 * Builds trust from the public key of the given certificate file, then connects, packages the
 * project folder as the application "example" and deploys it. Once deploy succeeds, the finally
 * block undeploys the application whatever happens next. The job is polled every 200 ms with no
 * upper bound. The summary status decides between printing the solution and printing the failure.
 * describe turns each solution element into text, recursing through collections.
 */
package example;

import com.ibm.ilog.optim.server.client.Application;
import com.ibm.ilog.optim.server.client.CplexServer;
import com.ibm.ilog.optim.server.client.CplexServerFactory;
import com.ibm.ilog.optim.server.client.Job;
import com.ibm.ilog.optim.server.client.JobSummary;
import com.ibm.ilog.optim.server.client.opl.element.Element;
import com.ibm.ilog.optim.server.client.opl.element.Function;
import com.ibm.ilog.optim.server.client.opl.element.Interval;
import com.ibm.ilog.optim.server.client.opl.element.Range;
import com.ibm.ilog.optim.server.client.opl.element.Solution;

import ilog.odms.base.ws.client.IloBaseManagerWebService;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.util.Properties;

/**
 * Packages and deploys a model project, submits a job with a run configuration and a parameter,
 * waits for its end, prints its status, summary, engine log and solution, and undeploys.
 * <p>
 * Arguments: server URL, user, password, server certificate file, project folder.
 */
public class SolveExample {

	public static void main(String[] args) throws Exception {
		// Any other number of arguments exits with status 2 before any connection is made.
		if (args.length != 5) {
			System.err.println("Arguments: serverURL user password certificateFile projectFolder");
			System.exit(2);
		}
		InputStream certificate = new FileInputStream(args[3]);
		// The certificate's public key goes to the trust manager used by the connection; the file
		// stream is closed right after it is parsed.
		IloBaseManagerWebService.PublicKeyAcceptTrustManager trustManager = new IloBaseManagerWebService.PublicKeyAcceptTrustManager(
				CertificateFactory.getInstance("X.509").generateCertificate(certificate).getPublicKey());
		certificate.close();
		CplexServer server = CplexServerFactory.createCplexServer(args[0], args[1], args[2], trustManager);

		// If deploy throws, for instance because "example" is already deployed, the try block is
		// never entered and nothing is undeployed.
		Application application = server.deploy(CplexServerFactory.createApplicationPackager("example", new File(args[4])));
		try {
			Properties parameters = new Properties();
			parameters.setProperty("timeLimit", "60");
			// The job carries the run configuration "fast" and the parameter timeLimit=60.
			Job job = application.submit("fast", parameters);
			System.out.println("Submitted job " + job.getId());
			// There is no timeout; the status is read anew for each comparison, so one loop test
			// can make two remote calls.
			while (job.getStatus() == Job.Status.NOT_STARTED || job.getStatus() == Job.Status.RUNNING) {
				Thread.sleep(200);
			}
			// The summary is fetched once, after the job has ended, and its status selects the
			// output below.
			JobSummary summary = job.getJobSummary();
			System.out.println("Status: " + summary.getStatus());
			System.out.println("Parameters: " + summary.getParameters());
			System.out.println("Created " + summary.getCreatedAt() + ", started " + summary.getStartedAt() + ", ended "
					+ summary.getEndedAt());
			System.out.println("Engine log:");
			// The engine log is written straight to standard output.
			job.exportLog(System.out, Job.LogType.ENGINE);
			// Only a PROCESSED job has its result read; any other final status prints the failure
			// type and message from the summary instead.
			if (summary.getStatus() == Job.Status.PROCESSED) {
				Solution solution = job.getResult().getSolution();
				System.out.println("Objective: " + solution.getObjValue());
				for (Element element : solution.getElements()) {
					System.out.println(element.getName() + " = " + describe(element));
				}
			} else {
				System.out.println("Failure: " + summary.getLastFailureType() + ": " + summary.getLastFailureMessage());
			}
		} finally {
			server.undeploy(application);
		}
	}

	/** @return the value of an element as text, collections item by item */
	private static String describe(Element element) {
		// Scalars print their value, ranges as lb..ub, intervals as <present start end size>,
		// functions as their segments in brackets, and sequences only as an item count. The
		// default branch handles the remaining types by iterating the element and recursing: sets
		// print in braces, maps in brackets and anything else, such as tuples, in angle brackets.
		// For example the map [1 0 1] prints "[1 0 1]".
		switch (element.getType()) {
		case INTEGER:
			return Integer.toString(element.asInt());
		case NUM:
			return Double.toString(element.asNum());
		case STRING:
			return element.asString();
		case RANGE:
			Range range = element.asRange();
			return range.getLB() + ".." + range.getUB();
		case INTERVAL:
			Interval interval = element.asInterval();
			return "<" + interval.isPresent() + " " + interval.getStart() + " " + interval.getEnd() + " "
					+ interval.getSize() + ">";
		case CUMULFUNCTION:
		case STATEFUNCTION:
			// Both function types are cast to Function to reach the segment accessors.
			Function function = (Function) element;
			StringBuilder segments = new StringBuilder();
			for (int i = 0; i < function.getNumberOfSegments(); i++) {
				segments.append(" <").append(function.getSegmentStart(i)).append(' ').append(function.getSegmentEnd(i))
						.append(' ').append(function.getSegmentValue(i)).append('>');
			}
			return "[" + segments.toString().trim() + "]";
		case SEQUENCE:
			return element.asSequence().getSize() + " items";
		default:
			StringBuilder items = new StringBuilder();
			// Items are separated by single spaces, with none before the first. Each item goes
			// through describe again, so nested maps print as nested brackets, for example [[1.5
			// 0.0] [0.0 2.0]].
			for (Element item : (Iterable<Element>) element) {
				items.append(items.length() == 0 ? "" : " ").append(describe(item));
			}
			// A two-character string holding the opening and closing bracket.
			String brackets = element.getType() == Element.Type.SET ? "{}" : element.getType() == Element.Type.MAP ? "[]" : "<>";
			return brackets.charAt(0) + items.toString() + brackets.charAt(1);
		}
	}
}

/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.net;

import java.io.InputStream;
import java.io.OutputStream;

/** The factory that a TcpServer is given: its services are those of the wrapped factory,
    each filtering a connection's input to its output. */
public class FilterServiceFactory implements ServiceFactory {
	protected ServiceFactory factory;

	public FilterServiceFactory(ServiceFactory factory) {
		this.factory = factory;
	}

	public Service createService(InputStream in, OutputStream out) throws ServiceCreateException {
		return factory.createService(in, out);
	}
}

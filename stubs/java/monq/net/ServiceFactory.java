/* Stand-in for the monq library: written from this project's calls, not from monq's source. */
package monq.net;

import java.io.InputStream;
import java.io.OutputStream;

/** Makes the Service for each connection of a TcpServer. */
public interface ServiceFactory {
	public Service createService(InputStream in, OutputStream out) throws ServiceCreateException;
}

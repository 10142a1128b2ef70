/*
 * Runs a TCP server that gives every connection a fresh TransformService, so the record of already
 * explained abbreviations starts empty for each connection; the only argument is the port.
 */
package ebi.tm.sf;

import java.io.InputStream;
import java.io.OutputStream;

import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class TransformServiceFactory implements ServiceFactory {
    public TransformServiceFactory() {

    }

    public Service createService(InputStream in, OutputStream out)
            throws ServiceCreateException {
        // Any exception from construction is wrapped in ServiceCreateException, the one type
        // createService declares.
        try {
            return new TransformService(in, out);
        } catch (Exception e) {
            throw new ServiceCreateException(e);
        }
    }

    public static void main(String[] arg) throws Exception {
        int port = Integer.parseInt(arg[0]);
        //create the TcpServer.
        TcpServer srv = new TcpServer(port,
                new FilterServiceFactory
                        (new TransformServiceFactory()));
        srv.setLogging(System.out);
        srv.setDebug();
        srv.serve();
    }
}

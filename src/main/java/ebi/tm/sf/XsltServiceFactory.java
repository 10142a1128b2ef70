/*
 * Runs a TCP server that applies one XSLT stylesheet, named by arg[1], to each connection's
 * stream. The same StreamSource is handed to every XsltService, and each service compiles its own
 * Transformer from it. A stylesheet error therefore shows up per connection as a
 * ServiceCreateException.
 */
package ebi.tm.sf;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.stream.StreamSource;

import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class XsltServiceFactory implements ServiceFactory {
  StreamSource source;

  public XsltServiceFactory(StreamSource source) {
    this.source = source;
  }

  // Creates for each incoming connection the appropriate XsltService.
  public Service createService(InputStream in, OutputStream out)
    throws ServiceCreateException
  {
    try{
      return new XsltService(in, out, source);
    }catch(TransformerConfigurationException tce) {
      throw new ServiceCreateException(tce);
    }
  }
  public static void main(String []arg) throws Exception{
    int port = Integer.parseInt(arg[0]);
    // arg[1] is taken as the stylesheet's system identifier.
    StreamSource source = new StreamSource(arg[1]);
    //create the TcpServer.
    TcpServer srv  = new TcpServer(port,
				   new FilterServiceFactory
				   (new XsltServiceFactory(source)));
    srv.setLogging(System.out);
    srv.setDebug();
    srv.serve();
  }
}

/*
 * Serves PDF-to-HTML conversion over TCP, creating one Pdf2HtmlService per connection; every
 * service shares the single converter command from arg[1], and each service appends its own
 * temporary PDF and HTML paths to that command.
 */
package ebi.tm.sf;

import java.io.InputStream;
import java.io.OutputStream;

import monq.net.FilterServiceFactory;
import monq.net.Service;
import monq.net.ServiceCreateException;
import monq.net.ServiceFactory;
import monq.net.TcpServer;

public class Pdf2HtmlServiceFactory implements ServiceFactory {
  String command;
  public Pdf2HtmlServiceFactory(String command) {
    this.command = command;
  }
  public Service createService(InputStream in, OutputStream out)
    throws ServiceCreateException
  {
    try{
      return new Pdf2HtmlService(in, out, command);
    }catch(Exception e) {
      throw new ServiceCreateException(e);
    }
  }
  public static void main(String []arg) throws Exception{
    // A missing or non-numeric port in arg[0] fails here, before any server exists.
    int port = Integer.parseInt(arg[0]);
    //create the TcpServer.
    TcpServer srv  = new TcpServer(port,
				   new FilterServiceFactory
				   (new Pdf2HtmlServiceFactory(arg[1])));
    srv.setLogging(System.out);
    srv.setDebug();
    srv.serve();
  }
}

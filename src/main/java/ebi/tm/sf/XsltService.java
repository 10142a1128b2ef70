package ebi.tm.sf;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import monq.net.Service;

/**
 * Service that applies an XSLT stylesheet to the incoming stream and writes the result to the outgoing stream.
 */
public class XsltService implements Service {
  StreamSource inStream;
  StreamResult outStream;
  Transformer transformer;
  Exception exception;

  /**
   * Compiles the stylesheet once per connection. Transformer objects are not thread-safe, so each
   * service needs its own.
   */
  public XsltService(InputStream in, OutputStream out, StreamSource xsltSource)
               throws TransformerConfigurationException{
    TransformerFactory transFact = TransformerFactory.newInstance();
    try{
      // the input comes from the network: do not resolve external DTDs or entities
      transFact.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
    }catch (IllegalArgumentException iae) {
      // attribute not supported by this transformer implementation
    }

    this.transformer = transFact.newTransformer(xsltSource);
    this.inStream = new StreamSource(in);
    this.outStream = new StreamResult(out);
  }

  /**
   * Transforms the whole input stream into the output stream. Any error is kept for getException,
   * and the caller receives no output beyond what was already written.
   */
  public void run() {
    try{
      this.transformer.transform(this.inStream,this.outStream);
    }catch (Exception tce) {
      tce.printStackTrace();
      exception = tce;
    }
  }

  public Exception getException() {
    return exception;
  }
}

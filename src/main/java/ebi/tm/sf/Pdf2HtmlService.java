package ebi.tm.sf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import monq.net.Service;

/**
 * transform PDF documents into HTML documents prior to text mining.
 */
public class Pdf2HtmlService implements Service {

    OutputStream out;
    InputStream in;
    String command;
    Exception exception;

    public Pdf2HtmlService(InputStream in, OutputStream out, String command) {
        this.in = in;
        this.out = out;
        this.command = command;
    }

    public void run() {
        try {
            File pdfFile = File.createTempFile("pdffile", ".pdf", new File("/tmp/"));
            FileOutputStream os = new FileOutputStream(pdfFile);

            int count = 0;
            byte b[] = new byte[4 * 1024];
            while ( (count = in.read(b, 0, b.length)) > 0) {
                os.write(b, 0, count);
            }
            os.close();
            File htmlFile = File.createTempFile("htmlfile", ".html", new File("/tmp/"));
            String cmd = this.command + " " + pdfFile.toString() + " " + htmlFile.toString();
	    System.out.println(cmd);
            Runtime.getRuntime().exec(cmd).waitFor();
	    
            //Writing of the HTML file to the stream
	    FileInputStream is = new FileInputStream(htmlFile);
            count = 0;
            byte c[] = new byte[4 * 1024];
            while ( (count = is.read(c, 0, c.length)) > 0) {
                out.write(c, 0, count);
            }
	    is.close();
            //Delete temporary files
            pdfFile.delete();
            htmlFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        }
    }

    public Exception getException() {
        return exception;
    }
}

package ebi.tm.sf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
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

    /**
     * Copies the whole request into a temporary PDF and runs the configured command with the PDF
     * and HTML paths appended as its last two arguments. It then streams the HTML file back.
     * Failures are stored for getException rather than thrown.
     */
    public void run() {
        File pdfFile = null, htmlFile = null;
        FileOutputStream os = null;
        FileInputStream is = null;
        try {
            pdfFile = File.createTempFile("pdffile", ".pdf", new File("/tmp/"));
            os = new FileOutputStream(pdfFile);

            int count = 0;
            byte b[] = new byte[4 * 1024];
            while ( (count = in.read(b, 0, b.length)) > 0) {
                os.write(b, 0, count);
            }
            // The stream is closed before the converter starts, so every byte is on disk when the
            // converter reads the file.
            os.close();
            htmlFile = File.createTempFile("htmlfile", ".html", new File("/tmp/"));
            // The command is later split on whitespace, so "conv -x" becomes the arguments conv,
            // -x, then the two temporary paths.
            String cmd = this.command + " " + pdfFile.toString() + " " + htmlFile.toString();
	    System.out.println(cmd);
            // the converter's own output and messages are discarded, so it never blocks on a full pipe
            new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
	    
            //Writing of the HTML file to the stream
	    is = new FileInputStream(htmlFile);
            count = 0;
            byte c[] = new byte[4 * 1024];
            while ( (count = is.read(c, 0, c.length)) > 0) {
                out.write(c, 0, count);
            }
	    is.close();
        } catch (Exception e) {
            e.printStackTrace();
            exception = e;
        } finally {
            //Delete temporary files, also when a step failed
            try { if (os != null) os.close(); if (is != null) is.close(); } catch (IOException e) {}
            if (pdfFile != null) pdfFile.delete();
            if (htmlFile != null) htmlFile.delete();
        }
    }

    /**
     * This is null unless run() caught an exception.
     */
    public Exception getException() {
        return exception;
    }
}

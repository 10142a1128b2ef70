package ebi.tm.paella;

import ebi.tm.http.HttpPostClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringBufferInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/*******************************************************************************
 * This class constructs the request to tag the document(s) and is posted to the
 * remote server. The result is an HTML content.
 * 
 *  
 ******************************************************************************/
public class Tag {
    
    /**
     * These values must match the typeFlag values set in AnnotatePanel; any other value gets no
     * filters.
     */
    public static int TEXT=0;
    public static int HTML=1;
    public static int PDF=2;
    
    /** The list of pipes is stored remotely in a file and is downloaded
     *  when Paella is launched.
     */
    protected static Hashtable pipes=null;
    protected static String[] choices=null;
    
    public static String tag(InputStream inputStream, int type, int index) throws IOException, ProtocolException{
        String urlString = System.getProperty("paella.tagServer", "http://www.ebi.ac.uk:80") + "/Rebholz-srv/whatizit/pipe";
        String filters = "";
        
        /* == Tuning ================================================*/
        if (type==TEXT){
            filters += "filters=ifplain";
        }
        
        if (type==HTML){
            filters += "filters=ifhtml";
        }
        
        if(type==PDF){
            filters += "filters=ifpdf;ifhtml";
        }
       
        
        /* == The complete request ==================================*/
        String request = filters + pipes.get(choices[index]);
        
        /* == Process ===============================================*/
        String command = request + "\n"; 
        
		System.out.println(urlString);
		System.out.println(command);
        
        InputStream[] inputStreams = new InputStream[2];
        
        // The command line is sent first and the document body follows it in the same post.
        inputStreams[0] = new StringBufferInputStream(command);
        inputStreams[1] = inputStream;
        
        HttpPostClient httpPostClient = new HttpPostClient(urlString, inputStreams);
        
        httpPostClient.feed();
        Exception exception = null;
        /* == Process the output ====================================*/
        StringBuffer resultBuff = new StringBuffer("");
        
        
        try {
            // Read errors are only printed, so a failed call returns whatever text arrived,
            // possibly empty, rather than throwing.
            InputStream inBuff = httpPostClient.getDataInputStream(new StringBuffer(), 1000);
            InputStreamReader reader = new InputStreamReader(inBuff);
            int c;
            
            
            
            while ((c = reader.read()) != -1) {
                resultBuff.append((char) c);
            }
            
        } catch (Exception ex) {
            exception = ex;
        }

        if (exception != null) {
            exception.printStackTrace();
        }
        
        httpPostClient.close();
        
        return resultBuff.toString();
    }
    
    
    /**
     * Loads the list of the available pipes from the server.
     * 
     * @throws MalformedURLException
 	 * @throws IOException
	 * @throws ProtocolException
     */
    public static void init() throws MalformedURLException, IOException, ProtocolException{
        HttpURLConnection connection; 

        connection = (HttpURLConnection) new URL(System.getProperty("paella.server", "http://paella.example") + "/paella/pipes/pipe.txt").openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.connect();
        
        //read the list of pipes, one "name|pipe" per line
        BufferedReader inputReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line = null;  
        

        
        pipes = new Hashtable();
        
        Vector choicesv = new Vector();
        StringTokenizer tk = null;
        String key = null;
        while( (line=inputReader.readLine()) != null){
            
            if (!line.trim().equals("")){
                // A line with no "|" throws NoSuchElementException from the second nextToken; text
                // after a second "|" is dropped.
                tk = new StringTokenizer(line,"|");
                key = tk.nextToken().trim(); 
                
                // A repeated name appears twice in the list but both entries map to the last pipe
                // read.
                choicesv.add(key);
                
                pipes.put(key,tk.nextToken().trim());
           }
        }
        inputReader.close();
        
        
        choices = new String[choicesv.size()];
        choicesv.toArray(choices);
    }
    
    /**
     * Returns the available pipes.
     * 
     * @return String[]
     */
    public static String[] getChoices(){
        return choices;
    }
    
    /**
     * Returns the whatizit pipe corresponding to the given pipe name.
     * 
     * @param pipeName the name of the pipe
     * @return String
     */
    public String getPipe(String pipeName){
        return (String) pipes.get(pipeName);
    }
    
    /**
     * Returns the whatizit pipe corresponding to the pipe of the given index.
     * 
     * @param pipeIndex
     * @return String
     */
    public String getPipe(int pipeIndex){
        return (String) pipes.get(choices[pipeIndex]);
    }
}

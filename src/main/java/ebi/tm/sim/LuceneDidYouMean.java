/*
 * Works in two modes. With -compute it pairs lexicon terms whose frequencies differ more than a
 * hundredfold but whose lengths and trigram similarity are close, and prints each pair as a
 * candidate correction. With -suggest it looks a token up in a table that is loaded once from the
 * bundled didyoumean.txt and shared by all instances.
 */
package ebi.tm.sim;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class LuceneDidYouMean{
  protected static int    MIN_NUMBER_OF_CHAR = 7;
  protected static double MIN_PROPORTION     = 0.7;
  protected static double MIN_SIMILARITY     = 0.6;
  protected static Hashtable defaultSuggestion;

  Hashtable suggestion;

  /**
   * Each nonblank lexicon line must hold a term, a tab and an integer frequency, otherwise
   * tokenizing or parsing throws. Lines are counted from 0, blank ones included. Lines fromLine to
   * toLine inclusive become the terms to test, while every line goes into the lexicon they are
   * compared against.
   */
  protected void computeList( InputStream lexiconInputStream, int fromLine,int toLine,
			      NGramPSimilarity sim) throws IOException {
    Hashtable terms = new Hashtable();
    //index the whole lexicon (initial capacity of 1.2M entries)
    Hashtable lexicon = new Hashtable(1200000);

    BufferedReader reader = new BufferedReader(new InputStreamReader(lexiconInputStream));
    String line = null;
    int numline = 0;
    while((line = reader.readLine()) != null){
	if(numline >= fromLine && numline <= toLine && !line.trim().equals("")){
	  StringTokenizer st = new StringTokenizer(line, "\t");
	  String token = st.nextToken();
	  int fre = Integer.parseInt(st.nextToken());
	  terms.put(token, new Integer(fre));
	}
  	if(!line.trim().equals("")){
	  StringTokenizer st = new StringTokenizer(line, "\t");
	  String token = st.nextToken();
	  int fre = Integer.parseInt(st.nextToken());
	  lexicon.put(token, new Integer(fre));
	}
        numline++;
    }
    Enumeration e1 = terms.keys();
    while(e1.hasMoreElements()){
          String t1 = (String) e1.nextElement();
          int f1 = ((Integer) terms.get(t1)).intValue();
          Enumeration e2 = lexicon.keys();
          while(e2.hasMoreElements()){
                String t2 = (String) e2.nextElement();
                int f2 = ((Integer) lexicon.get(t2)).intValue();
                // Example: f1 = 3 and f2 = 500 pass, since 300 < 500. A term is never paired with
                // itself, because f1 * 100 < f1 fails for positive frequencies.
                if( f1 * 100 < f2 ||
                    f2 * 100 < f1){
                        double prop = ( 1.0 * Math.min(t1.length(), t2.length())
                                            / Math.max(t1.length(), t2.length()));
                        // Lengths 9 and 10 give 0.9 and pass; lengths 6 and 9 give about 0.67 and
                        // are skipped before any similarity is computed.
                        if(prop > MIN_PROPORTION){
                            double similarity = sim.sim(t1, t2);
                            if(similarity > MIN_SIMILARITY)
	                      System.out.println(t1 +" "+t2+" "+similarity+" "+prop+" "+f1+" "+f2);
                            }
                }
          }
    }
  }

  private LuceneDidYouMean() {
  }

  public static void main(String[] args) throws Exception{
    // The two flags are checked independently; any other first argument does nothing.
    if(args[0].equals("-compute")){
      LuceneDidYouMean lucdid = new LuceneDidYouMean();
      NGramPSimilarity sim = NGramPSimilarity.getInstance(false);
	int fromLine = Integer.parseInt(args[1]);
	int toLine = Integer.parseInt(args[2]);
      lucdid.computeList(System.in, fromLine,toLine,sim);
    }
    if(args[0].equals("-suggest")){
      LuceneDidYouMean lucdid = getDefaultInstance();
      System.out.println(lucdid.getSuggestion(args[1]));
    }
  }


  public static LuceneDidYouMean getDefaultInstance()
    throws FileNotFoundException, IOException{
    LuceneDidYouMean ldym = new LuceneDidYouMean();
    // The table is filled only on the first call. Its lines hold a token and a suggestion
    // separated by a space, and a later line for the same token replaces the earlier one.
    if(defaultSuggestion == null){
      defaultSuggestion = new Hashtable(100000);
      BufferedReader reader =
        new BufferedReader
          (new InputStreamReader (ldym.getClass().getClassLoader().
            getResourceAsStream("resources/didyoumean.txt")));
      String line = null;
      try{
        while((line = reader.readLine()) != null){
          if(!line.trim().equals("")){
              StringTokenizer st = new StringTokenizer(line, " ");
              String token = st.nextToken();
              String sugg  = st.nextToken();
              defaultSuggestion.put(token, sugg);
          }
        }
      }finally{
        reader.close();
      }
    }
    ldym.suggestion = defaultSuggestion;
    return ldym;
  }

  public String getSuggestion(String token){
    // Returns null for a token that has no suggestion.
    return (String)suggestion.get(token);
  }
}

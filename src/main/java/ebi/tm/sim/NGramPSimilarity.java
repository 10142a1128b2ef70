/*
 * Scores how alike two strings are by the trigrams they share, weighting each trigram by the log
 * of its probability so that rare trigrams count more. init reads "trigram probability" lines into
 * a three-level array indexed by character codes. sim cuts both strings into trigrams in reusable
 * instance buffers. It divides twice the log-weight of the first string's trigrams found in the
 * second by the log-weight of all trigrams of both strings, so identical strings score 1.0 and
 * strings with no shared trigram score 0.0. init and sim are synchronized because they share these
 * tables and buffers.
 */
package ebi.tm.sim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class NGramPSimilarity{
  
  protected boolean    caseSensitive = true;
  protected Hashtable  probabilities = new Hashtable(50000);
  protected char[][]   ngrams1       = new char[0][0];
  protected char[][]   ngrams2       = new char[0][0];
  
  /**
   * init lowers this to the smallest probability read, and getProbability never returns less, so
   * an unknown trigram weighs like the rarest known one.
   */
  protected double   minimum_probability = 1.0;
  protected int      n = 3; 
  protected int scope = 123;

  /**
   * The first index is the trigram's first character; deeper levels are allocated only when a
   * trigram with that prefix is stored, and an absent level reads as minimum_probability.
   */
  protected double[][][] trigrams_probabilities = new double[scope][0][0];

  protected boolean verbose = false;

    private NGramPSimilarity(){}

    /**
     * Loads the case-sensitive or the lower-case table from the system class path; the File
     * constructor instead leaves caseSensitive at true.
     */
    public static NGramPSimilarity getInstance(boolean caseSensitive)
	throws FileNotFoundException, IOException{
	InputStream inputStream = null;
	if(caseSensitive)
	    inputStream = ClassLoader.getSystemResourceAsStream("resources/trigrams_probabilities.txt");
	else
	    inputStream = ClassLoader.getSystemResourceAsStream("resources/trigrams_probabilities_lower.txt");
	NGramPSimilarity ngrampsim = new NGramPSimilarity();
	try{
	  ngrampsim.init(inputStream);
	}finally{
	  inputStream.close();
	}
	ngrampsim.caseSensitive = caseSensitive;
	return ngrampsim;
    }
  

  public NGramPSimilarity(File probabilitiesFile)
    throws FileNotFoundException, IOException{
    init(probabilitiesFile);
  }

  public static void main(String[] args) throws Exception{
    if(args.length != 3 &&
       args.length != 0){
      System.err.println("Usage:");
      System.err.println("   java ebi.tm.sim.NGramPSimilarity probabilities_file string1 string2");
      System.err.println(" or");
      System.err.println("   cat a_list_of_words | java ebi.tm.sim.NGramPSimilarity probabilities_file");
      return;
    }
    if(args.length == 3){ 
      NGramPSimilarity sim = new NGramPSimilarity(new File(args[0]));
      // Strings are compared lower-cased here, whatever the given file contains.
      sim.caseSensitive = false;
      System.out.println(sim.sim(args[1], args[2]));
    }else if(args.length == 0){
	NGramPSimilarity sim = NGramPSimilarity.getInstance(false);
	Vector words = new Vector();

	BufferedReader reader =
        new BufferedReader
          (new InputStreamReader (System.in));
      String line = null;
      while((line = reader.readLine()) != null){
          if(!line.trim().equals("")){	    
	       words.add(line);
	  }
      }
      Enumeration e = words.elements();
      while(e.hasMoreElements()){
      	String word1 = (String) e.nextElement();
      	Enumeration ee = words.elements();
      	while(ee.hasMoreElements()){
      	    String word2 = (String) ee.nextElement();
            // Every ordered pair is scored, self pairs included, and a self pair of a word with at
            // least three characters gives 1.0.
            double similarity = sim.sim(word1, word2);
            // Two words both shorter than three characters give 0/0, i.e. NaN, which fails this
            // test, so that pair is not printed.
            if(similarity  > -1.0)
      	        System.out.println(word1 + "|" + word2 + "|" + similarity);
      	}
      }
    }
  }

  public synchronized void init(File probabilitiesFile)
  throws FileNotFoundException, IOException{
    InputStream inputStream = new FileInputStream(probabilitiesFile);
    try{
      init(inputStream);
    }finally{
      inputStream.close();
    }
  }

  public synchronized void  init(InputStream probabilitiesInputStream) throws IOException{
    BufferedReader reader = 
        new BufferedReader(new InputStreamReader(probabilitiesInputStream));
    String line = null;
    while((line = reader.readLine()) != null){
      if(!line.trim().equals("")){
	StringTokenizer st = new StringTokenizer(line);
	if(st.countTokens() == 2){
	  String token = st.nextToken();
	  double prob = new Double(st.nextToken()).doubleValue();
	  // n follows the length of each token read, so a trigram table leaves it at 3; with any other
	  // length the array is neither filled nor read.
	  n = token.length();
	  setProbability(token, prob);
	  minimum_probability 
	    = Math.min(minimum_probability, prob);
	}else
	  System.err.println("The line \""+line+"\" is ignored");
      }
    }
  }
  
  public synchronized double  sim(String string1, String string2){

    if(!caseSensitive){
	string1 = string1.toLowerCase();
	string2 = string2.toLowerCase();
    }
    // Buffers get one row per character, more than the length − n + 1 trigrams needed, and keep
    // their size for later, shorter strings.
    if(string1.length() > ngrams1.length)
      ngrams1 = new char[string1.length()][n];
    if(string2.length() > ngrams2.length)
      ngrams2 = new char[string2.length()][n];

    fillNGrams(string1, ngrams1);
    fillNGrams(string2, ngrams2);
    // Example: "cat" against "cats" with every trigram at probability 0.25 (log2 = −2). Common is
    // −2 from "cat", and the description is −2 for "cat" plus −4 for "cat" and "ats", so the score
    // is 2 · −2 / −6 ≈ 0.67.
    return  2.0 * getCommon(ngrams1, ngrams2, string1.length(), string2.length()) /
            getDescription(ngrams1, ngrams2, string1.length(), string2.length());
  }

  protected void setProbability(String trigram, double prob){
    setProbability(trigram.toCharArray(), prob);
  }

  protected void setProbability(char[] trigram, double prob){
      if(n == 3){
	char a = trigram[0];
	char b = trigram[1];
	char c = trigram[2];
	// Trigrams with a character code of scope or more are dropped, so such characters only ever
	// get minimum_probability on lookup.
	if(a >= scope || b >= scope || c >= scope){
	  if(verbose)
	      System.err.println("The trigram \""+(new String(trigram))+"\" is ignored because it contains a character not handled by the similarity algorithm.");
	  return;
	}
	if(trigrams_probabilities[a].length == 0)
	  trigrams_probabilities[a] = new double[scope][0];
	if(trigrams_probabilities[a][b].length == 0){
	  trigrams_probabilities[a][b] = new double[scope];
	  for(int i = 0; i < scope; i++)
	    trigrams_probabilities[a][b][i] = 0.0;
	}
	trigrams_probabilities[a][b][c] = prob;
      }
  }

  protected double getProbability(char[] trigram){
    if(n == 3){
      char a = trigram[0];
      char b = trigram[1];
      char c = trigram[2];
      if(a >= scope || b >= scope || c >= scope){
        if(verbose)
	  System.err.println("The trigram \""+(new String(trigram))+"\" is ignored because it contains a character not handled by the similarity algorithm.");
        return minimum_probability;
      }
      if(trigrams_probabilities[a].length != 0)
      if(trigrams_probabilities[a][b].length != 0){
        double result = trigrams_probabilities[a][b][c];
	// Entries allocated but never set hold 0.0; they are raised to minimum_probability here, which
	// keeps log2 finite.
	return Math.max(result, minimum_probability);
      }else return minimum_probability;
      else return minimum_probability;
    }else{
      return minimum_probability;
    }
  }
  
  protected double log2(double x){
    return Math.log(x) / Math.log(2);
  }

  protected void fillNGrams(String s, char[][] into){
     for(int i = 0; i < s.length() - n + 1; i++)
        for(int j = 0; j < n; j++)
           into[i][j] = s.charAt(i+j);
  }

  protected boolean same(char[] a, char[] b){
     for(int i = 0; i < n; i++)
        if(a[i] != b[i])
           return false;
     return true;
  }
  
  protected double getCommon(char[][] ngrams1, char[][] ngrams2, int lengthA, int lengthB){
     double result = 0;
     // Each trigram position of the first string counts once if that trigram occurs anywhere in
     // the second. So "aaaa" against "aaa" counts both positions and scores 4/3 when all trigrams
     // share one probability.
     for(int i = 0; i < lengthA - n + 1; i++){
        char[] ngram1 = ngrams1[i];
        for(int j = 0; j < lengthB - n + 1; j++)
           if(same(ngram1, ngrams2[j])){
              result += log2(getProbability(ngram1));
	      break;
	   }
     }
     return result;
  }
  
  protected double getDescription(char[][] ngrams1, char[][] ngrams2, int lengthA, int lengthB){
     double result = 0;
     // Sums over every trigram position of both strings, repeats included.
     for(int i = 0; i < lengthA - n + 1; i++)
        result += log2(getProbability(ngrams1[i]));
     for(int j = 0; j < lengthB - n + 1; j++)
        result += log2(getProbability(ngrams2[j]));
     return result;
  }

}

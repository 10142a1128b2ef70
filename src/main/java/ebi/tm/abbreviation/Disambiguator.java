/*
 * Picks a sense for an ambiguous abbreviation by scoring the context-word ids against every SVM
 * model stored under path/abbr. There is one model file per sense, named by that sense's integer
 * id. Each model is run through an external svm_classify program using temporary files in /tmp.
 * The sense with the highest score becomes the Candidate, and its confidence is that raw score.
 */
package ebi.tm.abbreviation;

import ebi.tm.util.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

public class Disambiguator {
	protected String path="/";
	protected AbbreviationManager am;

	public Disambiguator(String path, AbbreviationManager am){
		this.am=am;
		this.path=path;
	}
	public void setPath(String path) {
		this.path=path;
	}

	/*
	 * solve the ambiguity:
	 * returns null if there is no solution
	 */
	public Candidate solve(String abbr, int[] context_ids){
		// A score must exceed this start value to be chosen at all.
		float maxScore=-100000;
		float score=0;
		int abbrid=-1;
		String f;
		File tempfileSvmData=null, tempfileSvmResult=null;

		try
		{
			System.err.println(path+"/"+abbr+"/");
			File dir = new File(path+"/"+abbr+"/");
			// An abbreviation such as "../x" that resolves outside the model root returns null
			// before any classifier runs.
			if (!isInside(new File(path), dir)) {
				return(null);
			}
			// listFiles gives null for a missing directory; the exception that follows lands in
			// the catch, and the method returns null.
			File[] files = dir.listFiles();
                        for (int cont=0; cont< files.length ; cont++)
			{
				f=files[cont].getName();
				System.out.println(f);
				StringBuffer   buf = new StringBuffer();
				int i;
				// This sorts the caller's array in place. Features are written in ascending order
				// as " id:1", so {9,2} becomes " 2:1 9:1".
				Arrays.sort(context_ids);
				for (i = 0; i < context_ids.length; i++) {
					buf.append(" "+context_ids[i]+":1");
				}
				buf.append("\n");

				//writing a file from a String
				tempfileSvmData=File.createTempFile("tmp_","_"+f+"_data.svm",new File("/tmp/"));
				FileWriter fwriter = new FileWriter(tempfileSvmData);
				fwriter.write(buf.toString());
				fwriter.flush();
				fwriter.close();
				tempfileSvmResult=File.createTempFile("tmp_","_"+f+"_result.svm",new File("/tmp/"));
				tempfileSvmResult.createNewFile();

				//doing the classification
				String[] sysarray = new String[4];
				// The command is svm_classify from the directory in the user.svm system property,
				// run with the data file, the model file and the output file.
				sysarray[0] = System.getProperty("user.svm")+"/svm_classify";
				sysarray[1] = tempfileSvmData.toString();
				sysarray[2] = path+"/"+abbr+"/"+f;
				sysarray[3] = tempfileSvmResult.toString();
                                for (int cont2=0; cont2< sysarray.length ; cont2++) System.out.print(sysarray[cont2] +" ");
				System.out.println();


				Runtime rt= Runtime.getRuntime();
				Process pwrun= rt.exec(sysarray);
				pwrun.waitFor();

				// waitFor makes sure the classifier has finished before its output, expected to
				// hold a single number, is read.
				score=Float.parseFloat(FileUtil.getContent(tempfileSvmResult).trim());
				tempfileSvmData.delete();
				tempfileSvmResult.delete();

				if (score>maxScore)
				{
					// For example, if model 12 scores 0.3 and model 40 scores -1.2, sense 12 is
					// kept; on a tie the file listed earlier stays. A model name that is not an
					// integer throws here, and the method returns null.
					abbrid= Integer.parseInt(f);
					maxScore = score;
				}
				System.out.println(f+" "+score);
			}
			if (abbrid<0) {
				return(null);
			}

			return (new Candidate(this.am.getAbbreviation(abbrid), Candidate.DISAMBIGUATION_METHOD, maxScore));
		}catch(Exception e2)
		{
			/* DEBUG */
			System.out.println( "no svm found for " + abbr);
		}finally
		{
			// the temporary files of a classification that failed
			if (tempfileSvmData!=null) tempfileSvmData.delete();
			if (tempfileSvmResult!=null) tempfileSvmResult.delete();
		}
		return(null);
	}

	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}

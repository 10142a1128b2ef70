package ebi.tm.abbreviation;

import java.io.IOException;
import java.net.BindException;

import monq.net.DistPipeFilter;

public class DistPipeFilterHelp {

	public static final int MAX_NUMBER_OF_TRY_TO_GET_A_FREE_PORT = 2000;
	
	/**
	 * Creates a new instance of a DistPipeFilter on the first free port above portNumber,
	 * trying the following ports when a port is already in use.
	 * 
	 * @param portNumber
	 * @return the DistPipeFilter object
	 */
	public synchronized static DistPipeFilter newInstance(int portNumber) throws IOException{
		DistPipeFilter distPipeFilter = null;
		boolean stillNotDone = true;
		int nextPortNumber = portNumber;
		int indexNumber = 0;
		nextPortNumber++;//adds 1 to guessed port
		while(stillNotDone){
			try{
				distPipeFilter = new DistPipeFilter(nextPortNumber, 20);
				stillNotDone = false;
			}catch(BindException bindEx){
				nextPortNumber++;
			}catch(IOException ioEx){
				throw new Error(ioEx);
			}			
			// Gives up after about 2000 attempts; non-bind I/O errors abort at once as an Error.
			if ( indexNumber >= MAX_NUMBER_OF_TRY_TO_GET_A_FREE_PORT){
				System.err.println("Did not succed to get a free port.");
				//giving up
				throw new IOException();
			}
			indexNumber++;
		}//end while
		return distPipeFilter;
	}
}

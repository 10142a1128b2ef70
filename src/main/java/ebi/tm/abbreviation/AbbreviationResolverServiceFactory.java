/*
 * Creates one AbbreviationResolver per TCP connection, passing it that connection's streams. The
 * single solver and the two normalizers given at construction are shared by every connection this
 * factory serves.
 */
package ebi.tm.abbreviation;

import java.io.InputStream;
import java.io.OutputStream;

import monq.net.Service;
import monq.net.ServiceFactory;

public class AbbreviationResolverServiceFactory implements ServiceFactory {
	WordNormalizer contextNormalizer=null;
	WordNormalizer definitionNormalizer=null;
	AbbreviationSolver as=null;
	public AbbreviationResolverServiceFactory(WordNormalizer contextNormalizer, WordNormalizer definitionNormalizer, AbbreviationSolver solver) {
		this.contextNormalizer=contextNormalizer;
		this.definitionNormalizer=definitionNormalizer;
		this.as=solver;
	}
	
	public Service createService(InputStream in, OutputStream out) {
		return new AbbreviationResolver(in, out, as, contextNormalizer, definitionNormalizer);
	}
}

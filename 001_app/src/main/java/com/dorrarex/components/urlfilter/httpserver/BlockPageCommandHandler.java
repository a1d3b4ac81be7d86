/*
 * Serves the local block page and its files over HTTP. handle parses the request URI and accepts
 * only paths that start with one of three decoded prefixes. It asks FormParserUtils for a content
 * type, then answers either from the in-memory PREBLOCK_PAGE_DATA or by streaming a file from the
 * app's files directory after a canonical-path containment check. A FileNotFoundException becomes
 * a 404 and every other exception a 400, built by the two error helpers. All literal text comes
 * from decodeString over the static encodedStrings table.
 */
package com.dorrarex.components.urlfilter.httpserver;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class BlockPageCommandHandler implements HttpRequestHandler {

	private static final boolean DEBUG = false;
	/**
	 * A file is copied in chunks of this size, and only the count each read returns is written
	 * out.
	 */
	private static final int READ_BUF_SIZE = 2048;
	public static final String BLOCK_FILTER = "permission_denied";
	public static final String PATTERN = "/kis/";
	public static final String PREBLOCK_PAGE = "blocked.html";
	public static final String BLOCK_PAGE_FILE = "permission_denied.html";
	public static final String WARNING_ICON_FILE = "ico_blocked_page.png";
	
	/**
	 * Read only for getFilesDir(), the folder that bounds which files this handler can serve.
	 */
	private final Context mContext;
    
	public BlockPageCommandHandler(Context context) {
		mContext = context;
	}
	
	/**
	 * Handles every failure except a missing file. The body is a decoded prefix, the exception's
	 * toString() and a decoded suffix, and the status is 400. The request and context arguments
	 * are not read.
	 */
	private void handleErrorBadRequest(HttpRequest request, HttpResponse response, HttpContext context, Exception ex) {
		String contentType = decodeString(encodedStrings[7], encodedStrings[7] | 0xfd, decodeKey | 0x148);
		HttpEntity entity = new EntityTemplate(new StringContentProducer(
				decodeString(encodedStrings[201], encodedStrings[201] | 0xc2, 369)+ex.toString()+
				decodeString(encodedStrings[201], encodedStrings[201] | 0xc0, 356)
				));
		((EntityTemplate)entity).setContentType(contentType);
		response.setEntity(entity);
		response.setStatusCode(HttpStatus.SC_BAD_REQUEST);
	}
	
	
	/**
	 * Same shape as the 400 helper but uses a different decoded prefix and sets 404. It receives
	 * the exception text as an already built string.
	 */
	private void handleErrorFileNotFound(HttpRequest request, HttpResponse response, HttpContext context, String errorMessage) {
		String contentType = decodeString(encodedStrings[7], encodedStrings[7] | 0xfd, decodeKey | 0x148);
		HttpEntity entity = new EntityTemplate(new StringContentProducer(
				decodeString(encodedStrings[201], decodeKey | 0x48, encodedStrings[95])+errorMessage+
				decodeString(encodedStrings[201], encodedStrings[201] | 0xc0, 356)
				));
		((EntityTemplate)entity).setContentType(contentType);
		response.setEntity(entity);
		response.setStatusCode( HttpStatus.SC_NOT_FOUND );
	}
	
	@Override
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) {
		// A malformed request target makes new URI throw URISyntaxException, and that ends in the
		// 400 helper. An opaque URI has a null path, and the NullPointerException from startsWith
		// takes the same route.
		String uriString = request.getRequestLine().getUri();
		try {
			URI uri = new URI(uriString);
			String path = uri.getPath();
			// A path matching none of the three decoded prefixes falls to the
			// IllegalArgumentException below and gets a 400.
			if (		
					path.startsWith(decodeString(encodedStrings[29], decodeKey | 0x49, 380)) ||
					path.startsWith(decodeString(encodedStrings[29], encodedStrings[29] | 0xa8, decodeKey | 0x11c)) ||
					path.startsWith(decodeString(encodedStrings[29], encodedStrings[29] | 0xb0, 470))
				
					) {
				// просим файл
				String contentType;
				// Looks up the extension after the last dot, before any file is opened. No dot or
				// an unknown extension gives null, which is rejected as a 400.
				contentType = FormParserUtils.getContentTypeForUrl(path);
				if(contentType==null) {
					throw new IllegalArgumentException(decodeString(encodedStrings[111], decodeKey | 0x45, encodedStrings[7])+path);
				}
				EntityTemplate entity;
				// The third prefix is answered from bytes held in memory, so that branch never
				// touches the file system.
				if(path.startsWith(decodeString(encodedStrings[29], encodedStrings[29] | 0xb0, 470))) {
					entity = new EntityTemplate(
							new ContentProducer() {
						@Override
						public void writeTo(OutputStream outstream) throws IOException {
							outstream.write(PREBLOCK_PAGE_DATA, 0, PREBLOCK_PAGE_DATA.length);
							outstream.flush();
						}
					});
				}
				else {
					// Removes as many leading characters as the decoded prefix is long. The rest
					// is relative to the files directory and may still contain subfolders or '..'
					// segments, which the next check resolves.
					String htmlResourceName = path.substring(decodeString(encodedStrings[29], 257, decodeKey | 0x144).length());
					
					File filesDir = mContext.getFilesDir();
					File htmlFile = new File(filesDir, htmlResourceName);
					// A path that resolves outside the files directory is reported as not found,
					// so it yields 404 rather than 400.
					if (!isInsideFolder(filesDir, htmlFile)) {
						throw new FileNotFoundException(htmlResourceName);
					}
					
					// The stream opens before the entity exists, so a missing file throws at once
					// and goes to the 404 handler. The file is read and the stream closed only
					// when the server writes the entity.
					final InputStream input = new FileInputStream(htmlFile);
					entity = new EntityTemplate(
							new ContentProducer() {
								@Override
								public void writeTo(OutputStream outstream) throws IOException {
									byte[] tmp = new byte[READ_BUF_SIZE];
									int l;
									// read returns -1 at end of file. Any other count, including a
									// short final chunk, is written exactly.
									while ((l = input.read(tmp)) != -1) {
										outstream.write(tmp, 0, l);
									}
									outstream.flush();
									input.close();
									outstream.close();
								}
					});
				}
				entity.setContentType(contentType);
				response.setEntity(entity);
			}
			else {
				throw new IllegalArgumentException(decodeString(encodedStrings[4], decodeKey | 0x58, encodedStrings[4] + 1)+path);
			}
		}
		catch(FileNotFoundException e) {
			handleErrorFileNotFound(request, response, context, e.toString());
		}
		catch(Exception e) {
			handleErrorBadRequest(request, response, context, e);
		}
	}
	
	/**
	 * Both paths are canonicalised, which resolves '..' and symbolic links. A separator is
	 * appended so a sibling with the same prefix is refused. For folder /d/files, a file resolving
	 * to /d/files2/a does not start with "/d/files/" and gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}
	
    // Decodes a string kept as running differences in encodedStrings
    private static String decodeString(int charBase, int lengthKey, int offset)
    {
        // Decoding starts at byte offset + 4 and produces 262 - lengthKey chars. The first char is
        // 116 - charBase, and each later one is the previous value plus the next byte plus 1.
        // Example: with lengthKey 259 there are 3 chars, c0, c1 = c0 + source[offset+4] + 1, and
        // c1 + source[offset+5] + 1.
        int index = offset + 4;
        int current = 116 - charBase;
        byte[] source = encodedStrings;
        int length = 262 - lengthKey;
        int pos = 0;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null)
        {
            int previous = index;
            index++;
            current = previous + current + 1;
        }
        while (true)
        {
            result[pos] = (byte) current;
            if (pos == last)
            {
                // The hibyte-0 String constructor turns each byte into a char in the range 0–255.
                // intern() makes repeated decodes share one instance.
                return new String(result, 0).intern();
            }
            pos++;
            byte delta = source[index];
            index++;
            current = current + delta + 1;
        }
    }

	private static final String LOG_HEADER = BlockPageCommandHandler.class.getSimpleName();
	
	private static final byte[] encodedStrings = {
                86,-102,-52,91,29,12,-1,0,4,-85,70,13,-17,13,-1,-84,66,11,-2,5,-16,8,5,-85,83,4,-10,-12,-70,69,8,2,-57,-27,26,-4,-2,-8,-72,79,-16,18,-13,-47,-27,-12,12,-6,-5,9,-1,-11,5,-2,-16,4,0,8,-6,-5,-2,43,11,-8,-2,-47,-3,37,12,-12,20,-60,7,34,2,-8,-70,77,0,4,-85,69,8,5,-8,-11,-43,-27,9,2,-13,7,-7,-2,-55,57,11,-8,-2,43,11,-8,-2,-47,-3,43,-4,-5,2,-39,-3,49,0,3,-17,14,-10,6,3,-55,-3,16,-9,14,-20,-34,39,11,-1,-5,-36,23,11,3,-13,12,-26,-28,47,-14,0,11,-14,13,-12,-39,-3,34,11,-2,5,-16,8,5,-24,-28,13,-15,24,25,-4,-7,-16,-28,77,-12,12,-6,-5,9,-1,-11,5,-2,-16,4,0,8,-6,-5,-2,-55,57,11,-8,-2,-75,27,-3,-14,62,0,3,-17,14,-10,6,3,-55,-3,-14,56,-4,-5,2,-39,-3,37,12,-12,20,-60,-3,54,-17,14,-10,6,3,-85,83,4,-10,-12,-41,-23,76,-16,18,-5,-70,58,-10,20,-22,17,-17,14,-10,6,3,-78,22,39,14,-8,-12,16,-12,5,-2,-79,67,0,8,10,-82,0,81,-5,-15,4,-11,10,7,-74,61,2,-13,-3,18,-12,5,-2,-50,-28,77,-12,12,-6,-5,9,-1,-11,5,-2,-16,4,0,8,-6,-5,-2,-55,57,11,-8,-2,-75,24,65,-67,-28,86,-15,4,-11,10,7,-74,68,-15,14,-44,36,5,-16,12,3,-22,10,-69,-2,60,0,8,10,-82,0,-3,4,5,-3,-1,-8,17,-28,27,-14,67,-17,14,-10,6,3,-55,-3,-14,50,12,-12,20,-60,-3,-14,56,11,-8,-2,-47,-14,50,12,-12,20,-60,-3,-14,56,11,-8,-2,-47,43,11,-8,-2,-47,-3,37,12,-12,20,-60,59,-3,9,-69,64,-12,12,-6,-5,9,-1,-11,5,-2,-16,4,0,8,-6,-5,-2,-55,57,11,-8,-2,-12,12,-6,-5,9,-1,-11,5,-2,-16,4,0,8,-6,-5,-2,-55,57,11,-8,-2,-7,11,-17,2,9,2,-13,7,-7,-2,-6,16,-16,5,-3,-56,65,-3,-8,59,-3,9,-69,57,-7,11,-17,2,9,2,-13,7,-7,-2,-6,16,-16,5,-3,-56,65,-3,-8,59,-3,9,-69,50,9,2,-13,7,-7,-2,-55,57,11,-8,-2,59,-3,9,-69,-16,18,-5,-70,56,11,-8,-2
        };
	
	/**
	 * Several decodeString calls OR this value into their arguments, so changing it changes which
	 * bytes and lengths those calls decode.
	 */
	private static int decodeKey = 162;

	/**
	 * Built during static initialisation in textual order, so it must stay below encodedStrings.
	 * If placed above, decodeString would read a null table.
	 */
	private static final byte [] PREBLOCK_PAGE_DATA = ( decodeString(encodedStrings[201], encodedStrings[7], encodedStrings[7] | 0x5f) ).getBytes(Charset.defaultCharset() );
}

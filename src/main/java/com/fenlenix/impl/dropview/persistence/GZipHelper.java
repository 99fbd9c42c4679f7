/*
 * Package-private static helpers that gzip a byte array or a whole file onto disk, read a gzip
 * file back into memory, and serialize a DOM Document as indented XML into a byte buffer. The test
 * methods chain them: test_1 builds a document, serializes it with createOutputStream and
 * compresses it to a file, while test_2 and test_3 decompress, reparse, reserialize and print.
 * compressGZipOutputStream and decompressGZipFile hold the whole payload in memory, while
 * compressGZipFile streams in 1 KB chunks.
 */
package com.fenlenix.impl.dropview.persistence;

import com.fenlenix.impl.dropview.business.BusinessException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Helper to compress/uncompress GZIP files
 *
 */
class GZipHelper {
	/**
	 * Compresses into memory first, so the target file is created or truncated only after
	 * compression has finished; a null array fails at data.length.
	 */
	public static void compressGZipOutputStream(byte []data, File file) throws IOException {
		FileOutputStream os;
        
		try {		
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		     try (GZIPOutputStream zos = new GZIPOutputStream(byteArrayOS) ){
		            zos.write(data, 0, data.length);
		            // finish writes the gzip trailer into the buffer before toByteArray reads it.
		            zos.finish();
	        }
	
	        
	        // Closed in the finally block so the file handle is released even when the write
	        // fails.
	        os = new FileOutputStream(file);
	        try {
	            os.write(byteArrayOS.toByteArray());
	            os.flush();
	        } finally {
	            os.close();
	        }
		}catch (Throwable uex) {
			throw uex;
		}
	}
	
	/**
	 * The input is opened first, so a missing input throws before the output file is touched; any
	 * IOException is turned into a BusinessException carrying only its message.
	 */
	public static void compressGZipFile(File inputFile, File outputFile) throws BusinessException {
		try (FileInputStream fis = new FileInputStream(inputFile);
				FileOutputStream fos = new FileOutputStream(outputFile)) {
		    // Not a managed resource: its explicit close writes the gzip trailer and closes fos,
		    // and the later closes by hand and by try-with-resources have no further effect.
		    GZIPOutputStream gzipOS = new GZIPOutputStream(fos);
		    byte[] buffer = new byte[1024];
		    int len;
		    while((len=fis.read(buffer)) != -1){
		        gzipOS.write(buffer, 0, len);
		    }
		    //close resources
		    gzipOS.close();
		    fos.close();
		    fis.close();
		} catch(IOException ioEx) {
		    throw new BusinessException("Error to compress file: " + ioEx.getMessage());
		}
	}
	
/**
 * Returns the decompressed content, read in 4 KB chunks; a file that is not gzip makes the
 * GZIPInputStream constructor throw ZipException, and an empty file throws EOFException.
 */
public static byte[] decompressGZipFile(File file) throws FileNotFoundException, IOException, URISyntaxException{
		
			try (FileInputStream fi = new FileInputStream(file); GZIPInputStream gs=new GZIPInputStream(fi);
					ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = gs.read(buffer, 0, buffer.length)) != -1) {
					baos.write(buffer, 0, len);
				}
				baos.flush();				
				gs.close();
				baos.close();
				
				byte[] compressed = baos.toByteArray();
				
				return compressed;
	        }
		}
	
	/**
	 * Uses the default JAXP transformer with indentation on; closing a ByteArrayOutputStream has
	 * no effect, so the returned buffer stays readable.
	 */
	public static ByteArrayOutputStream createOutputStream(Document doc) throws TransformerConfigurationException, 
	TransformerException, UnsupportedEncodingException,	FileNotFoundException, 
	ParserConfigurationException, SAXException, IOException{
		
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		tf.setOutputProperty(OutputKeys.INDENT, "yes");
		ByteArrayOutputStream os;
		
		os = new ByteArrayOutputStream();
		tf.transform(new DOMSource(doc), new StreamResult(os));
		os.close();
		
		return os;
	}
	
	/**
	 * Writes a document holding only an empty root element, gzip-compressed, to a fixed path;
	 * every error is printed, not thrown.
	 */
	static void test_1() {
		File f;
		
		try {
			f = new File("e:/temp/1/test_1.gzip.det");
			DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			Document doc = db.newDocument();
			Element elemRoot = doc.createElement("root");
			doc.appendChild(elemRoot);
			
			ByteArrayOutputStream byteArrayOs;
			byteArrayOs = createOutputStream(doc);
			
			byte[] vecBytes = byteArrayOs.toByteArray();
			GZipHelper.compressGZipOutputStream(vecBytes, f);
			
			System.out.println("test_1() OK");
		} catch (DOMException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	static void test_2() {
		File f;
		byte []vecBytes;
		
		try {
			// Reads back the file that test_1 writes.
			f = new File("e:/temp/1/test_1.gzip.det");
			vecBytes = GZipHelper.decompressGZipFile(f);
			
			String cad;
			// new String uses the platform default charset to decode the bytes.
			cad = new String(vecBytes);
			System.out.println(cad);
			
			// Retornar el documento a partir del stream 
			ByteArrayInputStream is = new ByteArrayInputStream(vecBytes);
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations to avoid external entity resolution
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder;
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc;
			
			doc = dBuilder.parse(is);

			ByteArrayOutputStream os;
			// Reserializing the parsed document shows whether the round trip kept the XML intact.
			os = createOutputStream(doc);
			String sDoc;
			sDoc = new String(os.toByteArray());
			System.out.println(sDoc);
			
			System.out.println("test_2() OK");
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Same steps as test_2 on another file, but ZipException, a subclass of IOException, is caught
	 * first so that input that is not gzip is reported on its own; the catch must stay ahead of
	 * IOException.
	 */
	static void test_3() {
		File f;
		byte []vecBytes;
		
		try {
			f = new File("e:/temp/1/test_1.det");
			vecBytes = GZipHelper.decompressGZipFile(f);
			
			String cad;
			cad = new String(vecBytes);
			System.out.println(cad);
			
			// Retornar el documento a partir del stream 
			ByteArrayInputStream is = new ByteArrayInputStream(vecBytes);
			
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Reject DOCTYPE declarations to avoid external entity resolution
			dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder dBuilder;
			dBuilder = dbFactory.newDocumentBuilder();
			Document doc;
			
			doc = dBuilder.parse(is);

			ByteArrayOutputStream os;
			os = createOutputStream(doc);
			String sDoc;
			sDoc = new String(os.toByteArray());
			System.out.println(sDoc);
			
			System.out.println("test_2() OK");
			
		} catch (ZipException e) {
			System.out.println("ZipException: " + e.getMessage());
			e.printStackTrace();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		} 
		
	}
	
	/**
	 * Runs test_3 only.
	 */
	public static void main(String[] args) {
		test_3();
	}
}

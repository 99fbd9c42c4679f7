/*
 * Writes each line of serial traffic, with a millisecond timestamp, both to a text file and to the
 * application's debug logger. One lazily created instance opens the file once. add() formats and
 * writes each entry, and finalize() closes the streams.
 */
package com.fenlenix.impl.dropview.model.connection;

import com.fenlenix.dropview.utils.Register;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Logger de bytes enviados y recibidos por el canal de la conexión.
 * Implementado como singleton
 *
 */
public class SerialLogger
{
	public static final boolean ENABLE_SERIAL_LOGGER = true;
	public static final boolean ENABLE_SERIAL_OUTPUT_THROUG_LOG = true;
	public static final String PATH_SERIAL_LOG = "c:/temp/log_serial.txt";
	
	private static SerialLogger instance = null;

	public static synchronized SerialLogger getInstance() {
		if (instance == null) {
			// The instance is created on first use, and the synchronized method keeps two threads
			// from both opening the log file.
			instance = new SerialLogger();
		}
		return instance;
	}

	private FileOutputStream fos;
	private PrintStream fOut;

	private SerialLogger()
	{
		try
		{
			// The file is opened without append, so each run replaces the previous log. If it
			// cannot be opened, fOut stays null and entries go only to the debug logger.
			fos = new FileOutputStream(PATH_SERIAL_LOG);
			fOut = new PrintStream(fos);
		}
		catch (FileNotFoundException e)
		{
			fOut = null;
		}
	}

	public void add(String cad)
	{
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		//get current date time with Calendar()
		Calendar cal = Calendar.getInstance();
		String sMilisec = cal.get(Calendar.MILLISECOND) + ""; // "473"
		// Milliseconds are left-padded to three digits, so 7 ms prints as ".007" rather than ".7".
		while (sMilisec.length() < 3)
			sMilisec = "0" + sMilisec;
		String sTime = dateFormat.format(cal.getTime()) + "." + sMilisec; // "2018/10/14 22:30:38.473"
		String sLog = sTime + " " + cad; // "2018/10/14 22:30:38.473 <---$JD:14/10/18;22:56:14;1;-75;-38;TH1:26.6degC-00160.0%;"

		if (fOut != null) fOut.println(sLog);
		Register.getLogger().debug(sLog);
	}

	@Override
	public void finalize()
	{
		if (fOut == null)
			return;

		fOut.close();
		try
		{
			fos.close();
		}
		catch (IOException e)
		{
			;
		}
	}
}

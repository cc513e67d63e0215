/*
 * Runs one container operation on a util.SwingWorker, updating a ProgressMonitor as it goes and
 * handing the boolean outcome to a WorkListener. A caller fills the protected fields through the
 * setters, then calls RunTask. RunTask sends TestContainer, LoadContainer, LoadPackageItems and
 * SavePackageItems to doLoadTask, and SaveContainer and AffiliateContainer to doSaveTask. Both
 * tasks walk a Container package by package through Container streams, wrap each package's bytes
 * in AES streams keyed by setKey(key, 256), and poll the monitor's cancel flag inside their loops.
 * The fields are shared with the worker thread, so they must be set before RunTask and left alone
 * until the listener is called.
 */
package storage;

import cryptography.AESCipher;
import cryptography.CryptographyException;
import cryptography.io.AESInputStream;
import cryptography.io.AESOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ProgressMonitor;

import util.SwingWorker;
import util.WorkListener;

public class ContainerTask
{
	/**
	 * RunTask has no branch for Undefined, so a task left at Undefined throws
	 * IllegalArgumentException inside construct, and getOperationText returns null for it.
	 */
	public enum Operation
	{
		Undefined,
		
		TestContainer,
		LoadContainer,
		
		LoadPackageItems,
		SavePackageItems,
		
		SaveContainer,
		
		AffiliateContainer
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Static routines
	//-----------------------------------------------------------------------------------------------------------------

	public static String getOperationText (Operation pendingOperation)
	{
		// Stays null for Undefined, so callers get null rather than text for that value.
		String result = null;
		
		// Switching on a null operation throws NullPointerException, because Java switches on an
		// enum call ordinal on it.
		switch (pendingOperation)
		{
		case TestContainer:
			result = "Checking file for consistency...";
			break;
		case LoadContainer:
			result = "Loading container...";
			break;
		case LoadPackageItems:
			result = "Loading packages...";
			break;
		case SavePackageItems:
			result = "Saving package items...";
			break;
		case SaveContainer:
			result = "Saving container...";
			break;
		case AffiliateContainer:
			result = "Saving container (affiliate)...";
			break;
		default:
			break;
		}
		
		return result;
	}

	//-----------------------------------------------------------------------------------------------------------------
	// Constructors
	//-----------------------------------------------------------------------------------------------------------------

	public ContainerTask (ProgressMonitor progressMonitor, WorkListener listener)
	{
		// Neither argument is null-checked, yet reportProgress, isCancelled and the worker's
		// finished callback all dereference them.
		this.progressMonitor = progressMonitor;
		this.listener = listener;
	}

	/**
	 * None of these is set by the constructor; each comes from its setter, and the worker reads
	 * them when it runs.
	 */
	protected Operation __pendingOperation;
	protected Container __sourceContainer;
	protected Container __destinationContainer;
	protected String __sourceFileName;
	protected String __destinationFileName;
	/**
	 * Both keys go to AESCipher.setKey with 256: the source key for decrypting, the destination
	 * key for encrypting.
	 */
	protected byte[] __sourceKey;
	protected byte[] __destinationKey;
	
	public void RunTask ()
	{
		// construct does the work and returns a Boolean from the chosen task, and finished passes
		// that value on together with the operation's name.
		SwingWorker worker = new SwingWorker() 
		{
			@Override
			public Object construct() 
			{
            	Object result = null;
            	
            	switch (__pendingOperation)
            	{
            	case TestContainer:
            	case LoadContainer:
            	case LoadPackageItems:
            	case SavePackageItems:
            		result = doLoadTask ();
            		break;

            	case SaveContainer:
            	case AffiliateContainer:
            		result = doSaveTask ();
            		break;
            	
            	default:
            		// Reached for Undefined, which has no task.
            		throw new IllegalArgumentException ("An invalid operation.");
            	}
            	
            	return result;
			}
			
			@Override
			public void finished ()
			{
				// get() yields construct's result, and Enum.toString gives the constant name, so
				// for example "LoadContainer" arrives with true or false.
				listener.handleWorkDone (get_PendingOperation().toString(), get());
			}
		};
		worker.start();
	}
	
	/**
	 * Percent is always applied; the note changes only for a non-empty message, so the byte loops
	 * pass null to move the bar and keep the current "Reading package n..." text.
	 */
	protected void reportProgress (int percent, String message)
	{
		progressMonitor.setProgress (percent);
		
		if (message != null && message.length() > 0)
		{
			progressMonitor.setNote (message);
		}
	}

	protected boolean isCancelled ()
	{
		return progressMonitor.isCanceled ();
	}

	/**
	 * Reads the source container package by package. Returns false if the user cancels or a step
	 * fails, its error printed, which skips the final "Done" report, and true otherwise.
	 */
	public boolean doLoadTask ()
	{
		// Holds the last reported percent, so the copy loops call reportProgress only when the
		// integer value changes, and an abort message keeps the bar where it stood.
		int lastProgress = 0;
		
		File sourceFileObject = new File (__sourceFileName);
        if (__sourceFileName == null || sourceFileObject.exists () == false)
        {
    		throw new IllegalArgumentException ("Specified container does not exist.");
        }

        FileInputStream fileInputStream = null;
        Container.InputStream containerInputStream = null;
        
        reportProgress (0, "Starting...");
        
        try
        {
        	int inputFlags = 0;
        	if (__pendingOperation == Operation.LoadPackageItems || __pendingOperation == Operation.SavePackageItems)
        	{
        		inputFlags = Container.InputStream.DISABLE_ALL_CHECKSUMS | Container.InputStream.SKIPINFORMATION;
        	}
        	else if (__pendingOperation == Operation.LoadContainer)
        	{
        		inputFlags = Container.InputStream.DISABLE_ALL_CHECKSUMS;
        	}
        	
            // The file length is the denominator of every progress figure in this method.
            long inputDataSize = sourceFileObject.length ();
            
			try
			{
				fileInputStream = new FileInputStream (sourceFileObject);
			}
			catch (FileNotFoundException e1)
			{
				e1.printStackTrace();
				return false;
			}
            // Flags are fixed per operation: package-item operations skip the information and the
            // checksums, LoadContainer skips the checksums and TestContainer sets none. The header
            // is read before the loop, which counts packages on the same __sourceContainer the
            // stream was given.
            containerInputStream = new Container.InputStream (new BufferedInputStream (fileInputStream, 10240), inputDataSize, __sourceContainer, inputFlags);
			try
			{
				containerInputStream.readInformation ();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				return false;
			}
    
    		// One 1024-byte buffer is reused for every read, while the file streams themselves
    		// buffer 10240 bytes.
    		int bufferSize = 1024;
    		byte[] buffer = new byte[bufferSize];
            
    		for (int i = 0; i < __sourceContainer.getNumberOfPackages (); i++)
    		{
    			if (isCancelled () == true)
    			{
    				reportProgress (lastProgress, "Aborted.");
    				return false;
    			}
    			
    			// Multiplying as a long before dividing keeps large files from overflowing int:
    			// 5,000,000 bytes read of 20,000,000 gives 500,000,000 / 20,000,000 = 25.
    			int currentProgress = (int)(100L * containerInputStream.get_NumberOfBytesRead () / inputDataSize);
    			reportProgress (currentProgress, "Reading package " + (i + 1) + "...");
    			lastProgress = currentProgress;

    			PlainArchiveFormat.Entry entry = null;
    			try
    			{
					// The returned entry's ID is used to find the matching Package below, so the
					// package object comes from the entry rather than from index i.
					entry = containerInputStream.startNextPackage (i);
				}
    			catch (IOException e1)
    			{
    				e1.printStackTrace();
    				return false;
    			}
    			Package pack = __sourceContainer.getPackageByInternalEntryID (entry.get_EntryID ());
        		
    			// Every other case, meaning TestContainer, LoadContainer, and SavePackageItems for
    			// a package with nothing to save, drops to the else branch that reads past the
    			// package.
    			if (__pendingOperation == Operation.LoadPackageItems || (__pendingOperation == Operation.SavePackageItems && pack.containsItemsToSave () == true))
    			{
    				// LoadPackageItems checks the package checksums and SavePackageItems skips the
    				// package information.
    				int packageReadFlags = 0;
    				if (__pendingOperation == Operation.LoadPackageItems)
    				{
    					packageReadFlags = Package.InputStream.FLAG_CHECKSUMS;
    				}
    				else if (__pendingOperation == Operation.SavePackageItems)
    				{
    					packageReadFlags = Package.InputStream.FLAG_SKIPINFORMATION;
    				}
    		
    				// A fresh cipher is built and keyed for each package, reading through the
    				// container stream so the package stream below sees decrypted bytes.
    				AESInputStream aesInputStream = new AESInputStream (containerInputStream, new AESCipher ());
    				try
					{
    					aesInputStream.get_AESCipher().setKey (__sourceKey, 256);
					}
    				catch (CryptographyException e)
					{
						e.printStackTrace();
						return false;
					}
    				// The entry's size bounds how much the package stream reads for this package.
    				Package.InputStream packageInputStream = new Package.InputStream (aesInputStream, entry.get_Size (), pack, packageReadFlags);
    				try
					{
						packageInputStream.readInformation ();
					}
    				catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
    			
    				// Items are processed strictly in order, and each one is started, drained to
    				// its end and closed before the next startNextPackageItem.
    				for (int j = 0; j < pack.getNumberOfItems (); j++)
    				{
        				PackageItem item = pack.getItem (j);
        				
        				PlainArchiveFormat.Entry packageItemEntry = null;
    					try
						{
							packageItemEntry = packageInputStream.startNextPackageItem (j);
						}
    					catch (IOException e)
						{
							e.printStackTrace();
							return false;
						}
		    			if (__pendingOperation == Operation.LoadPackageItems)
		    			{
		    				// Only LoadPackageItems copies the stored modification time and size
		    				// into the in-memory item.
		    				item.set_ModificationTime (packageItemEntry.get_ModificationTime ());
		    				item.set_Size (packageItemEntry.get_Size ());
		    			}

		    			// Under SavePackageItems, items whose external file name is null go to the
		    			// else branch and are read but not written anywhere.
		    			if (__pendingOperation == Operation.SavePackageItems && item.get_ExternalFileName() != null)
		    			{
		    				// Missing parent directories are created first, so a nested target
		    				// path can be opened.
		    				String directory = new File (item.get_ExternalFileName()).getAbsoluteFile().getParent();
				            File parentDirectory = new File (directory);
		    				if (parentDirectory.exists () == false)
		            		{
		            			parentDirectory.mkdirs ();
		            		}
			            	File file = new File (item.get_ExternalFileName());
			                
			                FileOutputStream fileos = null;
							try
							{
								// Opening the FileOutputStream truncates any file already at that
								// path.
								fileos = new FileOutputStream (file);
							}
			                catch (FileNotFoundException e)
							{
								e.printStackTrace();
								return false;
							}
			                BufferedOutputStream bufos = new BufferedOutputStream (fileos, 10240);
			                int ByteRead;
			                try
							{
			                	// The loop ends when read returns 0 or -1, that is, at the end of
			                	// the item.
			                	while ((ByteRead = packageInputStream.read (buffer, 0, bufferSize)) > 0)
			                	{
			        				currentProgress = (int) (100L * containerInputStream.get_NumberOfBytesRead () / inputDataSize);
			        				if (lastProgress != currentProgress)
			        				{
			        					reportProgress (currentProgress, null);
			        					lastProgress = currentProgress;
			        				}
			                		bufos.write (buffer, 0, ByteRead);
			                		
			                		if (isCancelled () == true)
			                		{
			                			// The output file is closed before returning, and the
			                			// bytes written so far stay on disk.
			                			bufos.close ();
			                			reportProgress (lastProgress, "Aborted.");
			                			return false;
			                		}
			                	}
							}
			                catch (IOException e)
							{
								// the file is closed below; closing a short item fails the task
								e.printStackTrace();
							}
			                try
							{
								bufos.close ();
							}
			                catch (IOException e)
							{
								e.printStackTrace();
								return false;
							}
		    			}
		    			else
		    			{
		    				// Draining the item here, even when its bytes are unused, moves the
		    				// stream to the item's end so closePackageItem and the next item line
		    				// up.
		    				int ByteRead;
							try
							{
								while ((ByteRead = packageInputStream.read (buffer, 0, bufferSize)) > 0)
				                {
				    				currentProgress = (int) (100L * containerInputStream.get_NumberOfBytesRead () / inputDataSize);
				    				if (lastProgress != currentProgress)
				    				{
				    					reportProgress (currentProgress, null);
				    					lastProgress = currentProgress;
				    				}
				    				
									if (isCancelled () == true)
									{
										reportProgress (lastProgress, "Aborted");
										return false;
									}
				                }
							}
							catch (IOException e)
							{
								e.printStackTrace();
								return false;
							}
		    			}
		    			try
						{
		    				packageInputStream.closePackageItem ();
						}
		    			catch (IOException e)
						{
							e.printStackTrace();
							return false;
						}
    				}
    				try
					{
    					// Called once after the last item, before the container's closePackage
    					// further down.
    					packageInputStream.finish ();
					}
    				catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
    			}
    			else
    			{
    				// Skip over the package data while still reporting progress
    				int ByteRead;
    				try
    				{
    					// Reads straight from the container stream with no AES layer, since the
    					// bytes are thrown away and only the position and progress matter.
    					while ((ByteRead = containerInputStream.read (buffer, 0, bufferSize)) > 0)
    					{
    						currentProgress = (int) (100L * containerInputStream.get_NumberOfBytesRead () / inputDataSize);
    						if (lastProgress != currentProgress)
    						{
    							reportProgress (currentProgress, null);
    							lastProgress = currentProgress;
    						}
    						
    						if (isCancelled () == true)
    						{
    							reportProgress (lastProgress, "Aborted");
    							return false;
    						}
    					}
    				}
    				catch (IOException e)
    				{
    					e.printStackTrace();
    					return false;
    				}
    			}
    			try
				{
    				// Runs after either branch, so every package is closed before startNextPackage
    				// is called for the next index.
    				containerInputStream.closePackage ();
				}
    			catch (IOException e)
				{
					e.printStackTrace();
					return false;
				}
    		}
        }
        finally
        {
        	try
			{
        		// Only one of the two is closed: the container stream when it was built around the
        		// file stream, otherwise the file stream alone.
        		if (containerInputStream != null)
        		{
        			containerInputStream.close ();
        		}
        		else if (fileInputStream != null)
        		{
        			fileInputStream.close ();
        		}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
        }
        
		// Only reached when the loop runs to the end; each early return still runs the finally
		// block but skips this report.
		reportProgress (100, "Done");
        return true;
	}

	/**
	 * Writes __destinationContainer to the destination file, deleting any existing file first.
	 * Returns false on cancel or on a failed step, its error printed, and true otherwise.
	 * AffiliateContainer also reads the source file so that existing packages can be copied across.
	 */
	public boolean doSaveTask ()
	{
		int lastProgress = 0;

    	File destinationFileObject = new File (__destinationFileName);
        if (destinationFileObject == null)
        {
    		throw new IllegalArgumentException ("Invalid file name.");
        }

        // An existing destination is deleted before the new file is opened, so the output is
        // always written from scratch.
        if (destinationFileObject.exists () == true)
        {
            File oldFile = new File (__destinationFileName);
            oldFile.delete ();

        	destinationFileObject = new File (__destinationFileName);
            if (destinationFileObject == null)
            {
        		throw new IllegalArgumentException ("Invalid file name.");
            }
        }
        File sourceFileObject = null;
        // Only AffiliateContainer reads the source file, because it copies existing packages
        // instead of rebuilding them from item files.
        if (__pendingOperation == Operation.AffiliateContainer)
        {
        	sourceFileObject = new File (__sourceFileName);
        	if (__sourceFileName == null || sourceFileObject.exists () == false)
            {
        		throw new IllegalArgumentException ("Specified container does not exist.");
            }
        }
        
        FileOutputStream fileOutputStream = null;
        Container.OutputStream containerOutputStream = null;
        FileInputStream fileInputStream = null;
        Container.InputStream containerInputStream = null;
        
        reportProgress (0, "Starting...");
        
        try
        {
        	// outputFlags stays 0 for both save operations.
        	int outputFlags = 0;
        	int inputFlags = 0;
        	if (__pendingOperation == Operation.AffiliateContainer)
        	{
        		// The affiliate source is read with checksums off and its information skipped, so
        		// only the package byte ranges are taken from it.
        		inputFlags = Container.InputStream.DISABLE_ALL_CHECKSUMS | Container.InputStream.SKIPINFORMATION;
        	}
        	
        	// The expected total output size is the progress denominator: 1,000,000 bytes written
        	// of 4,000,000 reports 25.
        	long outputDataSize = __destinationContainer.getOutputSize ();
        	long inputDataSize = 0L;
        	if (__pendingOperation == Operation.AffiliateContainer)
        	{
        		inputDataSize = sourceFileObject.length ();
        	}

			try
			{
				fileOutputStream = new FileOutputStream (destinationFileObject);
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				return false;
			}
        	containerOutputStream = new Container.OutputStream (new BufferedOutputStream (fileOutputStream, 10240), __destinationContainer, outputFlags);
            if (__pendingOperation == Operation.AffiliateContainer)
            {
    			try
				{
    				fileInputStream = new FileInputStream (sourceFileObject);
				}
    			catch (FileNotFoundException e)
				{
					e.printStackTrace();
					return false;
				}
                containerInputStream = new Container.InputStream (new BufferedInputStream (fileInputStream, 10240), inputDataSize, __sourceContainer, inputFlags);
            }
    
            try
			{
            	// The destination header goes out before any package, and the source header is
            	// read next so its stream sits at the first package.
            	containerOutputStream.writeInformation ();
			}
            catch (IOException e1)
			{
				e1.printStackTrace();
				return false;
			}
            if (__pendingOperation == Operation.AffiliateContainer)
            {
                try
				{
                	containerInputStream.readInformation ();
				}
                catch (IOException e1)
				{
					e1.printStackTrace();
					return false;
				}
            }
            
    		int bufferSize = 1024;
    		byte[] buffer = new byte[bufferSize];

			// Packages are written in the destination container's index order, and the same index
			// selects the source package when copying.
			for (int i = 0; i < __destinationContainer.getNumberOfPackages (); i++)
			{
    			if (isCancelled () == true)
    			{
    				reportProgress (lastProgress, "Aborted.");
    				return false;
    			}
    			
    			int currentProgress = (int) (100L * containerOutputStream.get_NumberOfBytesWritten () / outputDataSize);
    			reportProgress (currentProgress, "Writing package " + (i + 1) + "...");
    			lastProgress = currentProgress;

    			Package destinationPackage = __destinationContainer.getPackage (i);

                // In AffiliateContainer, packages not flagged as created are copied from the
                // source file; new packages, and every package under SaveContainer, are built from
                // their items' external files.
                if (__pendingOperation == Operation.AffiliateContainer && destinationPackage.get_Created () == false)
                {
                	try
					{
                		// The package's output size is declared to the container stream before any
                		// of its bytes are written.
                		containerOutputStream.startPackage (i, destinationPackage.getOutputSize ());
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}

                	PlainArchiveFormat.Entry entry = null;
                	try
					{
						entry = containerInputStream.startNextPackage (i);
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
                    // The source package at index i must carry the same internal entry ID as
                    // destination package i; otherwise the copy stops with an exception, and the
                    // finally block still closes both files.
                    if (entry.get_EntryID () != destinationPackage.get_InternalEntryID ())
                    {
                        throw new IllegalArgumentException ( "Internal error");
                    }

                    AESOutputStream aesOutputStream = new AESOutputStream (containerOutputStream, new AESCipher ());
                    // Two separate ciphers: the input one decrypts with the source key and the
                    // output one encrypts with the destination key, so each copied package is
                    // re-keyed.
                    AESInputStream aesInputStream = new AESInputStream (containerInputStream, new AESCipher ());
                    try
					{
	                    aesOutputStream.get_AESCipher().setKey (__destinationKey, 256);
	                    aesInputStream.get_AESCipher().setKey (__sourceKey, 256);
					}
                    catch (CryptographyException e)
					{
						e.printStackTrace();
						return false;
					}

	                int ByteRead;
					try
					{
						// The buffer holds decrypted bytes between the two AES streams.
						while ((ByteRead = aesInputStream.read (buffer, 0, bufferSize)) > 0)
						{
							currentProgress = (int) (100L * containerOutputStream.get_NumberOfBytesWritten () / outputDataSize);
	        				if (lastProgress != currentProgress)
	        				{
	        					reportProgress (currentProgress, null);
	        					lastProgress = currentProgress;
	        				}
		
							aesOutputStream.write (buffer, 0, ByteRead);
							
							if (isCancelled () == true)
							{
								reportProgress (lastProgress, "Aborted.");
								return false;
							}
						}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}

					try
					{
						// The AES stream is finished before either closePackage because it writes
						// into the destination container's current package.
						aesOutputStream.finish ();
	                    containerInputStream.closePackage ();
	                    containerOutputStream.closePackage ();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
                }
                else
                {
                	AESOutputStream aesOutputStream = null;
                	Package.OutputStream packageOutputStream = null;
                    
                	try
					{
    	                containerOutputStream.startPackage (i, destinationPackage.getOutputSize ());
    
	                    aesOutputStream = new AESOutputStream (containerOutputStream, new AESCipher ());
	                    aesOutputStream.get_AESCipher().setKey (__destinationKey, 256);
    
	                    // The package stream writes through the AES stream, so item data and
	                    // package information are encrypted with the destination key.
	                    packageOutputStream = new Package.OutputStream (aesOutputStream, destinationPackage, 0);
	                    
    	                try
						{
    	                	packageOutputStream.writeInformation ();
						}
    	                catch (IOException e)
						{
							e.printStackTrace();
							return false;
						}
				    }
					catch (IOException e1)
					{
						e1.printStackTrace();
						return false;
					}
                    
    				for (int j = 0; j < destinationPackage.getNumberOfItems (); j++)
    				{
        				PackageItem item = destinationPackage.getItem (j);
                        
        				try
						{
	                        // Each item is started with its recorded size before the file's bytes
	                        // are copied, so the size held in the item must match the file on
	                        // disk.
	                        packageOutputStream.startPackageItem (j, item.get_Size ());
						}
        				catch (IOException e1)
						{
							e1.printStackTrace();
							return false;
						}

        				// Every item in a package built from files needs an external file name,
        				// because new File(null) throws NullPointerException.
        				File file = new File (item.get_ExternalFileName ());
                        
                        FileInputStream fileis = null;
						try
						{
							fileis = new FileInputStream (file);
						}
                        catch (FileNotFoundException e)
						{
							e.printStackTrace();
							return false;
						}
                        BufferedInputStream bufis = new BufferedInputStream (fileis, 10240);

                        int ByteRead;
						try
						{
							while ((ByteRead = bufis.read (buffer, 0, bufferSize)) > 0)
							{
								currentProgress = (int) (100L * containerOutputStream.get_NumberOfBytesWritten () / outputDataSize);
			    				if (lastProgress != currentProgress)
			    				{
			    					reportProgress (currentProgress, null);
			    					lastProgress = currentProgress;
			    				}
			
								packageOutputStream.write (buffer, 0, ByteRead);
								
								if (isCancelled () == true)
								{
									// The item file is closed on cancel, and the finally block
									// closes the partly written destination container.
									bufis.close ();
									reportProgress (lastProgress, "Aborted.");
									return false;
								}
							}
						}
						catch (IOException e)
						{
							// the file is closed below; closing a short item fails the task
							e.printStackTrace();
						}
                        try
						{
                        	bufis.close ();
							packageOutputStream.closePackageItem ();
						}
                        catch (IOException e)
						{
							e.printStackTrace();
							return false;
						}
    				}
					try
					{
	                	// Layers are closed innermost first: package stream, then AES, then the
	                	// container's package, each writing into the one below.
	                	packageOutputStream.flush ();
						packageOutputStream.finish ();
						aesOutputStream.finish ();
						containerOutputStream.closePackage ();
					}
					catch (IOException e)
					{
						e.printStackTrace();
						return false;
					}
                }
			}
		}
        finally
        {
    		try
			{
        		// The output is closed before the input, and each side closes only its outermost
        		// stream.
        		if (containerOutputStream != null)
        		{
        			containerOutputStream.close ();
        		}
        		else if (fileOutputStream != null)
        		{
        		   	fileOutputStream.close ();
        		}
        		
        		if (containerInputStream != null)
        		{
        			containerInputStream.close ();
        		}
        		else if (fileInputStream != null)
        		{
        			fileInputStream.close ();
        		}
			}
    		catch (IOException e)
			{
				e.printStackTrace();
			}
        }
        
		// Only reached after the last package; cancels and failures return false earlier.
		reportProgress (100, "Done.");
		return true;
	}
	
	public Container get_DestinationContainer ()
	{
		return __destinationContainer;
	}
	/**
	 * Stored by reference; doSaveTask reads its getOutputSize, getPackage and getNumberOfPackages
	 * while writing.
	 */
	public void set_DestinationContainer (Container value)
	{
		__destinationContainer = value;
	}
	public Container get_SourceContainer ()
	{
		return __sourceContainer;
	}
	/**
	 * The load and affiliate paths read the container header into this object and look packages up
	 * in it.
	 */
	public void set_SourceContainer (Container value)
	{
		__sourceContainer = value;
	}
	public Operation get_PendingOperation ()
	{
		return __pendingOperation;
	}
	public void set_PendingOperation (Operation value)
	{
		__pendingOperation = value;
	}
	public String get_DestinationFileName ()
	{
		return __destinationFileName;
	}
	public void set_DestinationFileName (String value)
	{
		__destinationFileName = value;
	}
	public String get_SourceFileName ()
	{
		return __sourceFileName;
	}
	public void set_SourceFileName (String value)
	{
		__sourceFileName = value;
	}

	public byte[] get_SourceKey ()
	{
		return __sourceKey;
	}
	/**
	 * The array is stored as given, so changing it afterwards changes the key that later setKey
	 * calls receive.
	 */
	public void set_SourceKey (byte[] value)
	{
		__sourceKey = value;
	}
	public byte[] get_DestinationKey ()
	{
		return __destinationKey;
	}
	public void set_DestinationKey (byte[] value)
	{
		__destinationKey = value;
	}
	
    /**
     * Receives the operation name and result in the worker's finished callback.
     */
    private WorkListener listener; 
    /**
     * Shared by every progress update and cancel check, both read from the worker.
     */
    private ProgressMonitor progressMonitor;
}

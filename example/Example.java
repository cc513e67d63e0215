/*
 * Example caller: plays the front end's part for containers and the web service, and no more.
 * Run it with the built classes and their dependencies on the class path; README.md gives the
 * commands.
 */

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.ProgressMonitor;

import storage.Container;
import storage.ContainerTask;
import storage.ContainerTask.Operation;
import storage.Package;
import storage.PackageItem;
import webservice.LambServiceLocator;
import webservice.LambServiceSoap_PortType;
import webservice.LambcaseContents;
import webservice.LambcasePartner;

/**
 * Command-line driver. Every container operation goes through run, which starts it and then blocks
 * until the listener reports a result.
 */
public class Example
{
	/**
	 * Shared source of the LCID and the key strings in create and affiliate.
	 */
	static final Random random = new Random();
	/**
	 * The listener adds one result per operation, and run takes it before returning, so operations
	 * run one after another.
	 */
	static final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

	public static void main(String[] args) throws Exception
	{
		// an operation that throws ends its worker thread: say why and stop rather than wait
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
			System.err.println("Error: " + ex.getMessage());
			System.exit(1);
		});
		// With no arguments the command is empty, matches no branch and prints the usage.
		String command = args.length > 0 ? args[0] : "";
		// At least four arguments means at least one input file, e.g. "create out.lmbc Name
		// a.txt".
		if (command.equals("create") && args.length >= 4)
			create(args);
		else if (command.equals("test") && args.length == 2)
			run(Operation.TestContainer, new Container(), args[1], null, null, null, null);
		else if (command.equals("list") && args.length == 3)
			list(load(args[1], args[2]));
		else if (command.equals("extract") && args.length == 4)
			extract(args[1], args[2], args[3]);
		else if (command.equals("affiliate") && args.length == 5)
			affiliate(args[1], args[2], args[3], args[4]);
		else if (command.equals("register") && args.length == 5)
			register(args[1], args[2], args[3], args[4]);
		else
		{
			System.err.println("Usage: create OUT.lmbc NAME FILE... | test FILE.lmbc | list FILE.lmbc KEY | extract FILE.lmbc KEY DIR"
					+ " | affiliate FILE.lmbc KEY OUT.lmbc EMAIL | register FILE.lmbc URL EMAIL TRANSACTION");
			// Status 2 for bad usage, kept apart from the status 1 of a failed operation.
			System.exit(2);
		}
		// Ends the JVM with status 0 even if other threads are still running.
		System.exit(0);
	}

	// Runs one operation through ContainerTask and waits for what the listener receives.
	static void run(Operation operation, Container source, String sourceFile, byte[] sourceKey, Container destination, String destinationFile, byte[] destinationKey) throws InterruptedException
	{
		ProgressMonitor monitor = new ProgressMonitor(null, "Container", ContainerTask.getOperationText(operation), 0, 100);
		if (GraphicsEnvironment.isHeadless())
			monitor.setMillisToDecideToPopup(Integer.MAX_VALUE);
		ContainerTask task = new ContainerTask(monitor, (workName, result) -> {
			System.out.println(ContainerTask.getOperationText(operation) + " " + workName + ": " + result);
			results.add(result);
		});
		// Unused parameters are set to null explicitly. All seven must be set before RunTask.
		task.set_PendingOperation(operation);
		task.set_SourceContainer(source);
		task.set_SourceFileName(sourceFile);
		task.set_SourceKey(sourceKey);
		task.set_DestinationContainer(destination);
		task.set_DestinationFileName(destinationFile);
		task.set_DestinationKey(destinationKey);
		task.RunTask();
		// Blocks until the listener delivers. Any result other than Boolean.TRUE exits with status
		// 1.
		if (!Boolean.TRUE.equals(results.take()))
			System.exit(1);
	}

	/**
	 * Builds the container in memory with one package whose items point at the input files. It
	 * then saves them to args[1] under a new key and prints the key in text form for later list,
	 * extract or affiliate runs.
	 */
	static void create(String[] args) throws InterruptedException
	{
		Container container = new Container();
		container.set_Name(args[2]);
		container.set_UniqueID(Container.generateLCID(random));
		Package pack = container.addPackage();
		for (int i = 3; i < args.length; i++)
		{
			File file = new File(args[i]);
			// Directories and missing paths are rejected before anything is written. The exception
			// reaches the default handler, which exits with status 1.
			if (!file.isFile())
				throw new IllegalArgumentException("No such file: " + file);
			PackageItem item = pack.addItem();
			item.set_Name(file.getName());
			item.set_Size(file.length());
			item.set_ExternalFileName(file.getPath());
		}
		String key = Container.generateKey(random);
		// No source; the in-memory container is the destination.
		run(Operation.SaveContainer, null, null, null, container, args[1], Container.getPackageKeyFromString(key));
		System.out.println("LCID: " + container.get_UniqueID());
		System.out.println("Key: " + key);
	}

	/**
	 * Two steps on the same Container: LoadContainer without a key, then LoadPackageItems with the
	 * key parsed from its text form. register needs only the first step.
	 */
	static Container load(String file, String key) throws InterruptedException
	{
		Container container = new Container();
		run(Operation.LoadContainer, container, file, null, null, null, null);
		run(Operation.LoadPackageItems, container, file, Container.getPackageKeyFromString(key), null, null, null);
		return container;
	}

	static void list(Container container)
	{
		System.out.println("Name: " + container.get_Name());
		System.out.println("LCID: " + container.get_UniqueID());
		for (int i = 0; i < container.getNumberOfPackages(); i++)
		{
			Package pack = container.getPackage(i);
			System.out.println(pack.get_Name());
			for (int j = 0; j < pack.getNumberOfItems(); j++)
				System.out.println("  " + pack.getItem(j).get_Name() + " (" + pack.getItem(j).get_Size() + " bytes)");
		}
	}

	/**
	 * Points each item at DIR/package/item and lets SavePackageItems write it there. For DIR
	 * "out", package "Docs" and item "a.txt" the path is out/Docs/a.txt.
	 */
	static void extract(String file, String key, String dir) throws InterruptedException
	{
		Container container = load(file, key);
		for (int i = 0; i < container.getNumberOfPackages(); i++)
		{
			Package pack = container.getPackage(i);
			for (int j = 0; j < pack.getNumberOfItems(); j++)
				pack.getItem(j).set_ExternalFileName(new File(new File(dir, pack.get_Name()), pack.getItem(j).get_Name()).getPath());
		}
		run(Operation.SavePackageItems, container, file, Container.getPackageKeyFromString(key), null, null, null);
	}

	static void affiliate(String file, String key, String out, String email) throws InterruptedException
	{
		// The same file is loaded twice so that destination is a separate object. Setting its
		// affiliate email leaves source unchanged.
		Container source = load(file, key);
		Container destination = load(file, key);
		destination.set_AffiliateUserPayPalEmail(email);
		// The output gets a fresh key, printed after the operation succeeds.
		String newKey = Container.generateKey(random);
		run(Operation.AffiliateContainer, source, file, Container.getPackageKeyFromString(key), destination, out, Container.getPackageKeyFromString(newKey));
		System.out.println("Key: " + newKey);
	}

	static void register(String file, String url, String email, String transaction) throws Exception
	{
		Container container = new Container();
		// Loaded without a key, which is enough for CreateWebLambcase and the LCID used below.
		run(Operation.LoadContainer, container, file, null, null, null, null);
		LambServiceLocator locator = new LambServiceLocator();
		// The stub sends every call to the endpoint given on the command line.
		locator.setLambServiceSoapEndpointAddress(url);
		LambServiceSoap_PortType service = locator.getLambServiceSoap();
		// Registers the container with empty contents and a zero-length partner array.
		System.out.println("addNewContainer: " + service.addNewContainer(container.CreateWebLambcase(), new LambcaseContents(), new LambcasePartner[0], email, transaction));
		System.out.println("getLambcaseName: " + service.getLambcaseName(container.get_UniqueID()));
		System.out.println("isPaymentProcessed: " + service.isPaymentProcessed(transaction, email));
	}
}

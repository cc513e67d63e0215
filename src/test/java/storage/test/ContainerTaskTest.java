/*
 * Drives ContainerTask end to end on files in a temporary directory. A container of two packages
 * holding three random files is saved, tested, loaded, extracted, affiliated under a new key and
 * reloaded, and then four broken inputs must each report FALSE. Each task is built by task and run
 * through finish, and it reports through handleWorkDone into a queue that finish waits on; results
 * are matched to tasks by operation name. Loading always runs LoadContainer and then
 * LoadPackageItems on one Container.
 */
package storage.test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.ProgressMonitor;

import junit.framework.Assert;
import junit.framework.TestCase;

import storage.Container;
import storage.ContainerTask;
import storage.ContainerTask.Operation;
import storage.Package;
import storage.PackageItem;
import util.WorkListener;

public class ContainerTaskTest extends TestCase implements WorkListener {

    /**
     * Holds one pair of operation name and result for each handleWorkDone call. A blocking queue
     * lets finish wait for a report whether it comes from another thread or arrives before RunTask
     * returns.
     */
    private final BlockingQueue<Object[]> done = new LinkedBlockingQueue<Object[]>();
    private File dir;

    public void handleWorkDone(String workName, Object result) {
        done.add(new Object[] { workName, result });
    }

    protected void setUp() throws Exception {
        // Each test method gets a fresh directory; the original files, the saved containers and
        // the extracted copies all go under it.
        dir = Files.createTempDirectory("containertask").toFile();
    }

    /**
     * Each task gets its own ProgressMonitor with a range of 0 to 100 and the operation's text as
     * its note; the caller still has to set the source or destination fields.
     */
    private ContainerTask task(Operation operation) {
        ProgressMonitor monitor = new ProgressMonitor(null, "Container", ContainerTask.getOperationText(operation), 0, 100);
        // no display here: the monitor must not decide to pop up a dialog
        monitor.setMillisToDecideToPopup(Integer.MAX_VALUE);
        ContainerTask task = new ContainerTask(monitor, this);
        task.set_PendingOperation(operation);
        return task;
    }

    private void run(ContainerTask task) throws Exception {
        Assert.assertEquals(Boolean.TRUE, finish(task));
    }

    /**
     * Returns the result passed to handleWorkDone. It fails if no report arrives within 60 seconds
     * or if the reported name is not the pending operation's; run also requires the result to be
     * Boolean.TRUE.
     */
    private Object finish(ContainerTask task) throws Exception {
        task.RunTask();
        Object[] result = done.poll(60, TimeUnit.SECONDS);
        Assert.assertNotNull(task.get_PendingOperation() + " did not finish", result);
        Assert.assertEquals(task.get_PendingOperation().toString(), result[0]);
        return result[1];
    }

    private Container load(File file, byte[] key) throws Exception {
        Container container = new Container();
        // Both tasks work on the same Container, file name and key. run fails the test unless each
        // task reports TRUE, so a failed LoadContainer stops before LoadPackageItems runs.
        for (Operation operation : new Operation[] { Operation.LoadContainer, Operation.LoadPackageItems }) {
            ContainerTask task = task(operation);
            task.set_SourceContainer(container);
            task.set_SourceFileName(file.getPath());
            task.set_SourceKey(key);
            run(task);
        }
        return container;
    }

    // Extracts every item under target/<package name>/ and compares it with the file it came from.
    private void extractAndCompare(Container container, File file, byte[] key, File target) throws Exception {
        for (int i = 0; i < container.getNumberOfPackages(); i++) {
            Package pack = container.getPackage(i);
            for (int j = 0; j < pack.getNumberOfItems(); j++) {
                PackageItem item = pack.getItem(j);
                // Changing the external file name is what sends SavePackageItems' output away from
                // the original files in dir.
                item.set_ExternalFileName(new File(new File(target, pack.get_Name()), item.get_Name()).getPath());
            }
        }
        ContainerTask task = task(Operation.SavePackageItems);
        task.set_SourceContainer(container);
        task.set_SourceFileName(file.getPath());
        task.set_SourceKey(key);
        run(task);
        for (int i = 0; i < container.getNumberOfPackages(); i++) {
            Package pack = container.getPackage(i);
            for (int j = 0; j < pack.getNumberOfItems(); j++) {
                PackageItem item = pack.getItem(j);
                // Originals are looked up in dir by item name alone, so this works only while item
                // names are unique across packages, as one.txt, two.bin and three.txt are.
                byte[] original = Files.readAllBytes(new File(dir, item.get_Name()).toPath());
                Assert.assertEquals(original.length, item.get_Size());
                Assert.assertTrue(item.get_Name(), Arrays.equals(original, Files.readAllBytes(new File(item.get_ExternalFileName()).toPath())));
            }
        }
    }

    public void testOperations() throws Exception {
        Random random = new Random();
        Container container = new Container();
        container.set_Name("Smile");
        container.set_UniqueID(Container.generateLCID(random));
        String[][] names = { { "one.txt", "two.bin" }, { "three.txt" } };
        // File sizes grow by 1500 per item: one.txt gets 100 bytes, two.bin 1600 and three.txt
        // 3100.
        int size = 100;
        for (String[] packageNames : names) {
            Package pack = container.addPackage();
            for (String name : packageNames) {
                byte[] data = new byte[size];
                random.nextBytes(data);
                size += 1500;
                File file = new File(dir, name);
                Files.write(file.toPath(), data);
                PackageItem item = pack.addItem();
                item.set_Name(name);
                item.set_Size(data.length);
                item.set_ExternalFileName(file.getPath());
            }
        }
        // The text key from generateKey becomes the byte key the tasks take; the same key is used
        // to save and later to load.
        byte[] key = Container.getPackageKeyFromString(Container.generateKey(random));
        File saved = new File(dir, "smile.lmbc");
        ContainerTask save = task(Operation.SaveContainer);
        save.set_DestinationContainer(container);
        save.set_DestinationFileName(saved.getPath());
        save.set_DestinationKey(key);
        run(save);

        ContainerTask test = task(Operation.TestContainer);
        test.set_SourceContainer(new Container());
        test.set_SourceFileName(saved.getPath());
        run(test);

        Container loaded = load(saved, key);
        Assert.assertEquals("Smile", loaded.get_Name());
        Assert.assertEquals(container.get_UniqueID(), loaded.get_UniqueID());
        Assert.assertEquals(2, loaded.getNumberOfPackages());
        // The packages are never named in this test; the second still comes back as "Package 1".
        Assert.assertEquals("Package 1", loaded.getPackage(1).get_Name());
        Assert.assertEquals("two.bin", loaded.getPackage(0).getItem(1).get_Name());
        extractAndCompare(loaded, saved, key, new File(dir, "extracted"));

        // a file name with no directory is written to the working directory
        File bare = new File("containertask-" + random.nextInt(1000000) + ".txt");
        bare.deleteOnExit();
        Container single = load(saved, key);
        // Package 1, item 0 is three.txt, which is why the comparison below reads three.txt from
        // dir.
        single.getPackage(1).getItem(0).set_ExternalFileName(bare.getPath());
        ContainerTask extract = task(Operation.SavePackageItems);
        extract.set_SourceContainer(single);
        extract.set_SourceFileName(saved.getPath());
        extract.set_SourceKey(key);
        run(extract);
        Assert.assertTrue(Arrays.equals(Files.readAllBytes(new File(dir, "three.txt").toPath()), Files.readAllBytes(bare.toPath())));
        bare.delete();

        Container destination = load(saved, key);
        // The affiliate email set on this loaded copy is what the reload must show, and newKey
        // replaces key for the written file.
        destination.set_AffiliateUserPayPalEmail("affiliate@example.com");
        byte[] newKey = Container.getPackageKeyFromString(Container.generateKey(random));
        File affiliated = new File(dir, "affiliated.lmbc");
        ContainerTask affiliate = task(Operation.AffiliateContainer);
        affiliate.set_SourceContainer(new Container());
        affiliate.set_SourceFileName(saved.getPath());
        affiliate.set_SourceKey(key);
        affiliate.set_DestinationContainer(destination);
        affiliate.set_DestinationFileName(affiliated.getPath());
        affiliate.set_DestinationKey(newKey);
        run(affiliate);

        Container reloaded = load(affiliated, newKey);
        Assert.assertEquals("affiliate@example.com", reloaded.get_AffiliateUserPayPalEmail());
        extractAndCompare(reloaded, affiliated, newKey, new File(dir, "affiliated"));

        // failures come back as FALSE: a file that is no container, a key that AES refuses, an
        // item file that is missing, and a source whose last package lost its trailer
        ContainerTask notContainer = task(Operation.TestContainer);
        notContainer.set_SourceContainer(new Container());
        notContainer.set_SourceFileName(new File(dir, "one.txt").getPath());
        Assert.assertEquals(Boolean.FALSE, finish(notContainer));

        ContainerTask badKey = task(Operation.LoadPackageItems);
        badKey.set_SourceContainer(load(saved, key));
        badKey.set_SourceFileName(saved.getPath());
        // Five bytes is not an AES key length; AES takes 16, 24 or 32.
        badKey.set_SourceKey(new byte[5]);
        Assert.assertEquals(Boolean.FALSE, finish(badKey));

        // This changes the first item of the original container and reuses the save task, so only
        // the item's source and the output file differ from the successful save.
        container.getPackage(0).getItem(0).set_ExternalFileName(new File(dir, "missing.txt").getPath());
        save.set_DestinationFileName(new File(dir, "incomplete.lmbc").getPath());
        Assert.assertEquals(Boolean.FALSE, finish(save));

        byte[] damaged = Files.readAllBytes(saved.toPath());
        // the last byte of the last package, before its entry trailer and the archive trailer
        damaged[damaged.length - 64 - 64 - 1] ^= 1;
        File damagedFile = new File(dir, "damaged.lmbc");
        Files.write(damagedFile.toPath(), damaged);
        // The affiliate and test tasks are reused with only the source file swapped, and affiliate
        // gets a freshly loaded destination.
        affiliate.set_SourceFileName(damagedFile.getPath());
        affiliate.set_DestinationContainer(load(saved, key));
        Assert.assertEquals(Boolean.FALSE, finish(affiliate));
        test.set_SourceFileName(damagedFile.getPath());
        Assert.assertEquals(Boolean.FALSE, finish(test));
    }

    public void testMissingContainer() {
        ContainerTask task = task(Operation.LoadContainer);
        task.set_SourceContainer(new Container());
        task.set_SourceFileName(new File(dir, "missing.lmbc").getPath());
        try {
            // doLoadTask is called directly rather than through RunTask, and here a missing file
            // surfaces as an IllegalArgumentException instead of a FALSE report.
            task.doLoadTask();
            Assert.fail("a missing container was loaded");
        } catch (IllegalArgumentException expected) {
        }
    }
}

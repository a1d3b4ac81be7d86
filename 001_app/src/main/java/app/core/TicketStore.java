/*
 * Stores a pair of license tickets with a tag and a time in one file in the app's private
 * directory, and restores them on construction. save records the tickets' serial forms and writes
 * them through SerializedFile, which calls writeTo. The constructor injects dependencies and then
 * load reads the file through readFrom. On reading, both tickets are rebuilt into a BookConfig and
 * passed to the injected ProductHost when one is present. The fields are filled only when the
 * second ticket's hash matches the config's source text hash.
 */
package app.core;

import com.evvania.kmsshared.KMSApplication;
import com.evvania.licensing.activation2.KssTicketData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketStore implements SerializedFile.StreamHandler {
   /**
    * Used only by decodeString(0, 0, 0), which reads entries 4 to 12.
    */
   private static final byte[] encodedName = {2, -126, 95, 127, -3, 2, 16, 2, 23, -62, 62, 5, 27};
   private static int seed = 225;

   @Provided
   Holder<ProductHost> state;
   private String firstTicket;
   private String secondTicket;
   private BookConfig entry;
   private String label;
   private long timestamp;

   /**
    * Injection has to run before load, because readFrom uses the injected state holder.
    */
   public TicketStore() {
      this.firstTicket = null;
      this.secondTicket = null;
      this.entry = null;
      this.label = null;
      KMSApplication.getComponent().inject(this);
      this.load();
   }

   /**
    * Returns false without changing anything when an argument is null or time is 0. Otherwise the
    * fields are overwritten before the write, so they stay changed even if the write fails. entry
    * is not updated here.
    */
   public final boolean save(Ticket first, Ticket second, String tag, long time) {
      boolean saved = false;
      if (first != null && second != null && tag != null) {
         if (time == 0L) {
            return saved;
         }

         this.firstTicket = first.getSerial();
         this.secondTicket = second.getSerial();
         this.label = tag;
         this.timestamp = time;
         // load builds the same directory and name, so save and load reach the same file.
         File dir = KMSApplication.appContext.getDir("", 0);
         File file = new File(dir, decodeString(0, 0, 0).intern());
         saved = SerializedFile.writeFile(file, this);
      }

      return saved;
   }

   public String getFirstTicket() {
      return this.firstTicket;
   }

   public String getSecondTicket() {
      return this.secondTicket;
   }

   public BookConfig getState() {
      return this.entry;
   }

   public String getTag() {
      return this.label;
   }

   private void load() {
      File dir = KMSApplication.appContext.getDir("", 0);
      File file = new File(dir, decodeString(0, 0, 0).intern());
      SerializedFile.readFile(file, this);
   }

   /**
    * Writes four objects in a fixed order that readFrom must follow. The long is boxed to a Long
    * by writeObject.
    */
   @Override
   public void writeTo(FileOutputStream stream) throws IOException {
      ObjectOutputStream out = new ObjectOutputStream(stream);
      out.writeObject(this.firstTicket);
      out.writeObject(this.secondTicket);
      out.writeObject(this.label);
      out.writeObject(this.timestamp);
      out.close();
      stream.close();
   }

   @Override
   public void readFrom(FileInputStream stream) throws IOException {
      ObjectInputStream in = null;

      try {
         in = new ObjectInputStream(stream);
         String first = (String)in.readObject();
         String second = (String)in.readObject();
         String tag = (String)in.readObject();
         long time = (Long)in.readObject();
         KssTicketData firstData = new KssTicketData(new JSONObject(first), time);
         KssTicketData secondData = new KssTicketData(new JSONObject(second), time);
         BookConfig config = new BookConfig(firstData.getData(), secondData.getData());
         // The config reaches the host before the hash check, so it is applied even when the
         // tickets are then rejected.
         if (this.state.hasValue()) {
            this.state.getValue().applyState(config);
         }

         // The stored tickets are only taken over when they match the loaded configuration
         if (secondData.getHash().matches(config.getSourceText().hash)) {
            this.entry = config;
            this.firstTicket = first;
            this.secondTicket = second;
            this.label = tag;
         }
      } catch (StreamCorruptedException | ClassNotFoundException | JSONException | NullPointerException e) {
         e.printStackTrace();
      } finally {
         try {
            if (in != null) {
               in.close();
            }

            if (stream != null) {
               stream.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

   }

   // Decodes the name of the ticket file from the obfuscated byte table
   private static String decodeString(int valueSeed, int indexSeed, int lengthSeed) {
      byte[] data = encodedName;
      // Each argument is scaled by 3 into the length, the start value or the table index. With
      // arguments 0, 0, 0 the result is 10 bytes, each step adding a table entry minus 8.
      int length = lengthSeed * 3 + 10;
      int value = valueSeed * 3 + 116;
      int position = 0;
      int dataIndex = indexSeed * 3 + 4;
      byte[] buffer = new byte[length];
      int last = length - 1;
      if (data == null) {
         value = dataIndex + last - 8;
         dataIndex++;
      }

      while(true) {
         buffer[position] = (byte)value;
         if (position == last) {
            return new String(buffer, 0);
         }

         byte step = data[dataIndex];
         ++position;
         value = value + step - 8;
         ++dataIndex;
      }
   }

}

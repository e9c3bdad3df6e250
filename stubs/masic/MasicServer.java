/*
 * STAND-IN for the Masic (ISAM) file server that ellera.FileServer talks to on
 * TCP 2150. Written from the client code (ellera.FileServer, Masic, IsamFile,
 * RandomFile, Layout, MasicSpec; see ../shared/masic-protocol.md), not from the
 * real server. It keeps its files in one data folder:
 *   NAME.schema  a keyed file's schema, plain text:  "field type length [scale [occurs]]"
 *                lines, then "key FLAGS field..." lines (flags 2 = duplicates, 1 = may change)
 *   NAME.dat     the records of the keyed file NAME (a status byte, then the record)
 *   NAME         a random file, the plain bytes written to it
 * Temporary files (makeTemp) live in memory (keyed) or as "#Rnnnnnnnn" (random).
 *   java -cp target/classes:target/test-classes masic.MasicServer DATADIR [PORT]
 */
package masic;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

public class MasicServer extends Thread {

    static final int NORECORD = 29, DUPKEY = 0x1B, NOSCHEMA = 75;

    /** a file the server knows: keyed (keys != null) or random */
    static class Node {
        int loffset, recsize;
        byte[] fields;            // layout reply ('a'), null when unknown
        List<int[]> keys;         // per key: flags, then offset/length pairs
        List<byte[]> slots = new ArrayList<>();   // keyed records, null = deleted
        File file;                // .dat of a named keyed file, bytes of a random file
        Object owner;             // connection holding the lock
    }

    /** an error answer */
    static class Fail extends Exception {
        int err;
        Fail(int err) { this.err = err; }
    }

    final File dir;
    final ServerSocket listen;
    final int pid = (int) ProcessHandle.current().pid();
    int nextLoffset = 1, nextHandle = 1, nextClient = 1;
    final Map<String, Node> named = new HashMap<>();
    final Map<Integer, Node> temps = new HashMap<>();
    final Map<Integer, Node> handles = new HashMap<>();

    public MasicServer(File dir, int port) throws IOException {
        this.dir = dir;
        listen = new ServerSocket(port);
        setDaemon(true);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 2150;
        MasicServer s = new MasicServer(new File(args[0]), port);
        System.out.println("Masic stand-in on port " + port + ", data " + s.dir);
        s.run();
    }

    public void run() {
        while (true) {
            try {
                Socket sock = listen.accept();
                new Thread(() -> serve(sock)).start();
            } catch (IOException e) { return; }
        }
    }

    void serve(Socket sock) {
        Object conn = new Object();
        try (Socket s = sock) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            int client;
            synchronized (this) { client = nextClient++; }
            out.write(ByteBuffer.allocate(11).putShort((short) 9).put((byte) 0).putInt(pid).putInt(client).array());
            while (true) {
                byte[] req = new byte[in.readUnsignedShort()];
                in.readFully(req);
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                int err = 0;
                try {
                    request((char) req[4], ByteBuffer.wrap(req, 5, req.length - 5).slice(), reply, conn);
                } catch (Fail f) { err = f.err; reply.reset(); }
                byte[] r = reply.toByteArray();
                out.write(ByteBuffer.allocate(3 + r.length).putShort((short) (1 + r.length)).put((byte) err).put(r).array());
            }
        } catch (IOException e) {
            synchronized (this) {
                for (Node n : all()) if (n.owner == conn) n.owner = null;
                notifyAll();
            }
        }
    }

    Collection<Node> all() {
        List<Node> l = new ArrayList<>(named.values());
        l.addAll(temps.values());
        return l;
    }

    synchronized void request(char cmd, ByteBuffer p, ByteArrayOutputStream out, Object conn)
            throws Fail, IOException {
        switch (cmd) {
        case 'b': { Node n = lookup(name(p), true); purge(n); block(n, out); break; }
        case 'd': case 'Q': { p.get(); Node n = lookup(name(p), true);
                  if (cmd == 'Q' && n.keys != null) throw new Fail(NOSCHEMA);
                  block(n, out); break; }
        case 'F': { String s = name(p); Node n = new Node();
                  if (s.startsWith("######")) { n.loffset = nextLoffset++; temps.put(n.loffset, n);
                      s = String.format("#R%08d", n.loffset); }
                  else n = named(s);
                  n.file = new File(dir, s);
                  new FileOutputStream(n.file).close();
                  block(n, out); break; }
        case 'A': { Node n = new Node(); n.loffset = nextLoffset++;
                  n.recsize = p.getShort() & 0xffff;
                  n.keys = new ArrayList<>();
                  for (int k = p.get(); k > 0; k--) {
                      p.get(); int fs = p.get();
                      int[] key = new int[1 + 2 * (fs & 15)];
                      key[0] = fs >> 4;
                      for (int i = 1; i < key.length; i += 2) { key[i] = p.getShort(); key[i + 1] = p.get(); }
                      n.keys.add(key);
                  }
                  temps.put(n.loffset, n); block(n, out); break; }
        case 'a': { Node n = handle(p.getShort());
                  if (n.fields == null) throw new Fail(NOSCHEMA);
                  out.write(n.fields); break; }
        case 'c': { String s = name(p); Node n = lookup(s, false);
                  int st = n == null ? 0 : handles.containsValue(n) ? 2 : 1;
                  out.write('0' + st); break; }
        case 'p': purge(lookup(name(p), true)); break;
        case 'E': { Node n = lookup(name(p), true);
                  if (n.file != null && !n.file.delete() && n.file.exists()) throw new Fail(49);
                  named.values().remove(n); temps.values().remove(n); break; }
        case 't': out.write(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()).getBytes()); break;
        case 'Y': System.out.println("echo: " + text(p)); break;
        case 'C': case 'B': handles.remove(p.getShort() & 0xffff); break;
        case 'L': case 'J': { Node n = handle(p.getShort());
                  while (n.owner != null && n.owner != conn) {
                      try { wait(); } catch (InterruptedException e) { throw new Fail(3); } }
                  n.owner = conn; break; }
        case 'N': case 'X': { Node n = handle(p.getShort());
                  if (n.owner == conn) { n.owner = null; notifyAll(); } break; }
        case 'S': { Node n = handle(p.getShort()); int c = 0;
                  for (byte[] r : n.slots) if (r != null) c++;
                  out.write(ByteBuffer.allocate(4).putInt(c).array()); break; }
        case 'H': case 'f': case 'Z': case 'V': case 'v': random(cmd, p, out); break;
        default: keyed(cmd, p, out);
        }
    }

    /** the requests on a random file: fb (handle, position), ts, arguments */
    void random(char cmd, ByteBuffer p, ByteArrayOutputStream out) throws Fail, IOException {
        Node n = handle(p.getShort());
        int pos = p.getInt();
        p.getInt();                                          // timestamp
        try (RandomAccessFile f = new RandomAccessFile(n.file, "rw")) {
            int size = (int) f.length();
            if (cmd == 'H' || cmd == 'f') {
                int len = p.getShort() & 0xffff;
                if (cmd == 'f') pos = Math.max(0, size - len);
                byte[] b = new byte[Math.max(0, Math.min(len, size - pos))];
                f.seek(pos);
                f.readFully(b);
                out.write(ByteBuffer.allocate(4).putInt(cmd == 'f' ? size : pos + b.length).array());
                out.write(b);
                return;
            }
            if (cmd == 'Z') {
                char whence = (char) p.get();
                pos = p.getInt() + (whence == 'E' ? size : whence == 'C' ? pos : 0);
            } else {
                f.seek(cmd == 'v' ? size : pos);
                f.write(p.array(), p.arrayOffset() + p.position(), p.remaining());
                pos = (int) f.getFilePointer();
            }
            out.write(ByteBuffer.allocate(4).putInt(pos).array());
        }
    }

    /** the requests on a keyed file: fb (handle, key number at 5, pointer at 11), ts, arguments */
    void keyed(char cmd, ByteBuffer p, ByteArrayOutputStream out) throws Fail, IOException {
        byte[] fb = new byte[15];
        p.get(fb);
        p.getInt();                                          // timestamp
        ByteBuffer b = ByteBuffer.wrap(fb);
        Node n = handle(b.getShort(0));
        int k = fb[5], ptr = b.getInt(11);
        if (cmd == 'T') {
            b.putInt(11, 0);
            out.write(fb);
            out.write(keypack(n, k));
            return;
        }
        if (cmd == 'R' || cmd == 'P') {
            char opt = cmd == 'P' ? 0 : (char) p.get();
            if (cmd == 'P') ptr = find(n, p.getInt());
            else if (opt == 'F' || opt == 'A') {
                List<Integer> l = order(n, k);
                if (l.isEmpty()) throw new Fail(NORECORD);
                ptr = l.get(opt == 'F' ? 0 : l.size() - 1);
            } else {
                byte[] val = new byte[p.get()];
                p.get(val);
                ptr = byKey(n, k, opt, val, ptr);
            }
            b.putInt(11, ptr);
            out.write(fb);
            out.write(n.slots.get(ptr - 1));
            return;
        }
        p.getInt();                                          // posit
        if (cmd == 'w') {
            byte[] rec = new byte[p.remaining()];
            p.get(rec);
            unique(n, rec, 0);
            n.slots.add(rec);
            b.putInt(11, n.slots.size());
        } else {
            p.position(p.position() + 1 + p.get(p.position()));   // keylen, keyval
            int at = find(n, ptr);
            if (cmd == 'u') {
                byte[] rec = new byte[p.remaining()];
                p.get(rec);
                unique(n, rec, at);
                n.slots.set(at - 1, rec);
            } else {
                byte[] key = key(n, k, n.slots.get(at - 1));
                n.slots.set(at - 1, null);
                save(n);
                out.write(fb);
                out.write(key);
                return;
            }
        }
        save(n);
        out.write(fb);
    }

    /** the record pointer of a live record */
    int find(Node n, int ptr) throws Fail {
        if (ptr < 1 || ptr > n.slots.size() || n.slots.get(ptr - 1) == null) throw new Fail(NORECORD);
        return ptr;
    }

    /** refuse a record whose value of a key without duplicates stands already */
    void unique(Node n, byte[] rec, int self) throws Fail {
        for (int k = 0; k < n.keys.size(); k++) {
            if ((n.keys.get(k)[0] & 2) != 0) continue;
            byte[] v = key(n, k, rec);
            for (int i = 0; i < n.slots.size(); i++)
                if (i + 1 != self && n.slots.get(i) != null && Arrays.equals(v, key(n, k, n.slots.get(i))))
                    throw new Fail(DUPKEY);
        }
    }

    static byte[] key(Node n, int k, byte[] rec) {
        int[] seg = n.keys.get(k);
        ByteArrayOutputStream v = new ByteArrayOutputStream();
        for (int i = 1; i < seg.length; i += 2) v.write(rec, seg[i], seg[i + 1]);
        return v.toByteArray();
    }

    /** the live record pointers in the order of key k (equal values by pointer) */
    List<Integer> order(Node n, int k) {
        List<Integer> l = new ArrayList<>();
        for (int i = 0; i < n.slots.size(); i++) if (n.slots.get(i) != null) l.add(i + 1);
        l.sort((x, y) -> cmp(key(n, k, n.slots.get(x - 1)), key(n, k, n.slots.get(y - 1)), -1, x - y));
        return l;
    }

    /** compare a and b on len bytes (-1: all of them), unsigned; tie gives tie */
    static int cmp(byte[] a, byte[] b, int len, int tie) {
        int c = Arrays.compareUnsigned(a, 0, len < 0 ? a.length : len, b, 0, len < 0 ? b.length : len);
        return c != 0 ? c : tie;
    }

    /** next/previous from the current (value, pointer), or by key value */
    int byKey(Node n, int k, char opt, byte[] val, int ptr) throws Fail {
        List<Integer> l = order(n, k);
        boolean back = "PLS".indexOf(opt) >= 0;
        if (back) Collections.reverse(l);
        for (int x : l) {
            byte[] v = key(n, k, n.slots.get(x - 1));
            int c = opt == 'N' || opt == 'P' ? cmp(v, val, -1, x - ptr) : cmp(v, val, val.length, 0);
            if (opt == 'E' ? c == 0 : opt == 'R' ? c >= 0 : opt == 'S' ? c <= 0 : back ? c < 0 : c > 0) return x;
        }
        throw new Fail(NORECORD);
    }

    byte[] keypack(Node n, int k) {
        int[] seg = n.keys.get(k);
        ByteBuffer kp = ByteBuffer.allocate(26);
        kp.put((byte) 0).put((byte) (seg[0] << 4 | (seg.length - 1) / 2));
        int len = 0;
        for (int i = 1; i < seg.length; i += 2) { kp.putShort((short) seg[i]).put((byte) seg[i + 1]); len += seg[i + 1]; }
        kp.put(0, (byte) len);
        return kp.array();
    }

    /** the control block of a newly opened file */
    void block(Node n, ByteArrayOutputStream out) throws IOException {
        int h = nextHandle++;
        handles.put(h, n);
        ByteBuffer b = ByteBuffer.allocate(n.keys == null ? 14 : 52);
        b.putShort((short) h);
        if (n.keys == null) b.putInt(0);
        else b.position(15);
        b.putInt(n.loffset).putInt(n.loffset);
        if (n.keys != null) b.put((byte) n.keys.size()).putShort((short) n.recsize).put(keypack(n, 0));
        out.write(b.array());
    }

    Node handle(int h) throws Fail {
        Node n = handles.get(h & 0xffff);
        if (n == null) throw new Fail(NOSCHEMA);
        return n;
    }

    static String text(ByteBuffer p) {
        String s = new String(p.array(), p.arrayOffset() + p.position(), p.remaining(), java.nio.charset.StandardCharsets.ISO_8859_1);
        p.position(p.limit());
        return s;
    }

    /** "@name@host" -> name */
    static String name(ByteBuffer p) {
        String s = text(p);
        int at = s.lastIndexOf('@');
        return s.substring(s.startsWith("@") ? 1 : 0, at > 0 ? at : s.length());
    }

    Node named(String s) {
        return named.computeIfAbsent(s, x -> { Node n = new Node(); n.loffset = nextLoffset++; return n; });
    }

    /** the file of a name: a temp "#Innnnnnnn"/"#Rnnnnnnnn", a schema, or a random file */
    Node lookup(String s, boolean must) throws Fail, IOException {
        Node n = null;
        if (s.startsWith("#") && s.length() == 10) n = temps.get(Integer.parseInt(s.substring(2)));
        else if (named.containsKey(s)) n = named.get(s);
        else if (new File(dir, s + ".schema").exists()) n = load(s);
        else if (new File(dir, s).isFile()) { n = named(s); n.file = new File(dir, s); }
        if (n == null && must) throw new Fail(NOSCHEMA);
        return n;
    }

    /** read a schema and its records */
    Node load(String s) throws IOException {
        Node n = named(s);
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        Map<String, int[]> at = new HashMap<>();
        List<int[]> keys = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, s + ".schema").toPath())) {
            String[] t = line.trim().split("\\s+");
            if (t[0].isEmpty() || t[0].startsWith("#")) continue;
            if (t[0].equals("key")) {
                int[] key = new int[1 + 2 * (t.length - 2)];
                key[0] = Integer.parseInt(t[1]);
                for (int i = 2; i < t.length; i++) { key[2 * i - 3] = at.get(t[i])[0]; key[2 * i - 2] = at.get(t[i])[1]; }
                keys.add(key);
                continue;
            }
            int len = Integer.parseInt(t[2]), scale = t.length > 3 ? Integer.parseInt(t[3]) : 0;
            int occurs = t.length > 4 ? Integer.parseInt(t[4]) : 1;
            at.put(t[0], new int[] {n.recsize, len});
            n.recsize += len * occurs;
            fields.write(ByteBuffer.allocate(4).putInt("DMNT".indexOf(t[1]) << 28 | len << 17 | scale << 11 | occurs).array());
            fields.write(t[0].length());
            fields.write(t[0].getBytes());
        }
        n.fields = fields.toByteArray();
        if (keys.isEmpty()) { n.file = new File(dir, s); n.file.createNewFile(); return n; }
        n.keys = keys;
        n.file = new File(dir, s + ".dat");
        if (n.file.exists()) {
            byte[] d = Files.readAllBytes(n.file.toPath());
            for (int i = 0; i + 1 + n.recsize <= d.length; i += 1 + n.recsize)
                n.slots.add(d[i] == 0 ? null : Arrays.copyOfRange(d, i + 1, i + 1 + n.recsize));
        }
        return n;
    }

    void purge(Node n) throws IOException {
        n.slots.clear();
        if (n.keys == null) new FileOutputStream(n.file).close();
        else save(n);
    }

    /** write the records of a named keyed file */
    void save(Node n) throws IOException {
        if (n.file == null) return;
        try (OutputStream o = new BufferedOutputStream(new FileOutputStream(n.file))) {
            for (byte[] r : n.slots) {
                o.write(r == null ? 0 : 1);
                o.write(r == null ? new byte[n.recsize] : r);
            }
        }
    }
}

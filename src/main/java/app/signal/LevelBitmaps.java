package app.signal;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;

import app.assetdb.AssetReader;
import app.assetdb.CellState;
import app.assetdb.CrosswordPuzzle;

import letters.LetterBuffer;

/**
 * The level database and its packs, and the shared cell images of the neo level list.
 * <p>
 * Each level file is read through AssetReader (and so through Native.process) and holds UTF-8
 * text: a first line with the record count, then the records, each ending with an empty line.
 * The shades file holds the grid shapes (a "width height" line, then a "row0 col0 row1 col1" line
 * per word); the clue file (the name in the set that is no pack) holds an answer line and a
 * question line per clue; a pack holds a level per record: the shape's index, the clue order,
 * then a "clue 14-button-letters" line per word of the shape.
 */
public final class LevelBitmaps {
    /** Cell images of the neo level list, decoded once. */
    public static LevelBitmaps instance;
    public Bitmap emptyImage, emptyClosedImage, halfFilledImage, content, lockImage;

    public AssetManager assets;
    public String shadesFile, packFile, randomPackFile;
    public Set<String> names;
    /** The database's level pack; a pack's record offsets (one more than its records). */
    public Object entries;
    /** The database's pack of random crosswords. */
    public Object dailyEntries;
    public LevelBitmaps shades, clues, database;
    public String text;

    public LevelBitmaps() {
    }

    public LevelBitmaps(AssetManager assets, String shadesFile, String packFile, String randomPackFile, Set names) {
        this.assets = assets;
        this.shadesFile = shadesFile;
        this.packFile = packFile;
        this.randomPackFile = randomPackFile;
        this.names = names;
    }

    /** Reads every file once; later calls return at once. */
    public synchronized void ensureLoaded() {
        // entries is assigned last, so a non-null value means every file is read. The lock makes
        // concurrent callers wait for the first load.
        if (entries != null) {
            return;
        }
        TreeMap<String, LevelBitmaps> files = new TreeMap<>();
        for (String name : names) {
            files.put(name, read(name));
        }
        shades = read(shadesFile);
        // Every name that is neither pack becomes clues, so if several qualify the last one
        // iterated wins.
        for (String name : names) {
            if (!name.equals(packFile) && !name.equals(randomPackFile)) {
                clues = files.get(name);
            }
        }
        dailyEntries = files.get(randomPackFile);
        entries = files.get(packFile);
    }

    private LevelBitmaps read(String name) {
        LevelBitmaps file = new LevelBitmaps();
        // The back link lets get() reach the database's shades and clues files.
        file.database = this;
        try (InputStream in = assets.open(name)) {
            LetterBuffer cursor = new LetterBuffer();
            cursor.data = in;
            file.text = new String(AssetReader.readChunk(cursor, in.available()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Level file " + name + " cannot be read", e);
        }
        // A limit of -1 keeps trailing empty strings, so the last record's closing empty line
        // still ends it.
        String[] lines = file.text.split("\n", -1);
        // A first line that is not a number throws NumberFormatException.
        int count = Integer.parseInt(lines[0].trim());
        int[] offsets = new int[count + 1];
        int record = 0;
        boolean inRecord = false;
        // offsets[r] ends up as the first line of record r, and offsets[count] as the empty line
        // after the last record. For example, lines "2","a","b","","c","" give [1,4,5]. Lines
        // after the last record are not read.
        for (int i = 1; i < lines.length && record < count; i++) {
            if (lines[i].isEmpty()) {
                if (inRecord) {
                    offsets[++record] = i;
                    inRecord = false;
                }
            } else if (!inRecord) {
                offsets[record] = i;
                inRecord = true;
            }
        }
        file.entries = offsets;
        return file;
    }

    /** The lines of record index. */
    public String[] record(int index) {
        int[] offsets = (int[]) entries;
        // Valid indices run from 0 to count - 1.
        if (index < 0 || index >= offsets.length - 1) {
            throw new IndexOutOfBoundsException("Record " + index + " of " + (offsets.length - 1));
        }
        String[] lines = text.split("\n", -1);
        int end = offsets[index];
        // Stops at the record's closing empty line, so only its text lines are returned.
        while (end < offsets[index + 1] && !lines[end].isEmpty()) {
            end++;
        }
        return Arrays.copyOfRange(lines, offsets[index], end);
    }

    /** Builds level index of this pack as a new puzzle, so changes to it never reach the pack. */
    public CrosswordPuzzle get(int index) {
        String[] level = record(index);
        // The level's first line picks a record of the shades file.
        String[] shape = database.shades.record(Integer.parseInt(level[0].trim()));
        String[] size = shape[0].trim().split(" +");
        // The first shape line is the size line, so the rest is one line per word.
        int count = shape.length - 1;
        CrosswordPuzzle puzzle = new CrosswordPuzzle();
        puzzle.width = Integer.parseInt(size[0]);
        puzzle.height = Integer.parseInt(size[1]);
        puzzle.cells = new CellState[count];
        puzzle.answers = new char[count][];
        puzzle.buttonLetters = new char[count][];
        puzzle.clues = new String[count];
        String[] order = level[1].trim().split(" +");
        puzzle.order = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            puzzle.order[i] = Integer.parseInt(order[i]);
        }
        for (int i = 0; i < count; i++) {
            // The shape line's four numbers go to value, index, answer and hint, in that order.
            String[] box = shape[i + 1].trim().split(" +");
            CellState cell = new CellState();
            cell.value = Integer.parseInt(box[0]);
            cell.index = Integer.parseInt(box[1]);
            cell.answer = Integer.parseInt(box[2]);
            cell.hint = Integer.parseInt(box[3]);
            puzzle.cells[i] = cell;
            String[] word = level[i + 2].trim().split(" +");
            // The clue record gives the answer on its first line and the question on its second.
            String[] clue = database.clues.record(Integer.parseInt(word[0]));
            puzzle.answers[i] = clue[0].trim().toCharArray();
            puzzle.clues[i] = clue[1].trim();
            puzzle.buttonLetters[i] = word[1].toCharArray();
            // A single eight-letter answer is enough to set the flag.
            if (puzzle.answers[i].length == 8) {
                puzzle.hasEightLetterWord = true;
            }
        }
        // The seed is the level index, so the same level always gets the same random sequence.
        puzzle.random = new Random(index);
        return puzzle;
    }
}

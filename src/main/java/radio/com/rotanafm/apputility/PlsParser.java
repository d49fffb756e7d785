package radio.com.rotanafm.apputility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * This class parses the PLS file and has a method to extract all the URLs present inside the file.
 */
public class PlsParser
{

    /**
     * The stream is opened in the constructor and read once by getUrls(). A second call returns an
     * empty list.
     */
    private final BufferedReader reader;

    /**
     * Opens the network connection immediately, so it must not run on the UI thread.
     */
    public PlsParser(String url) throws MalformedURLException, IOException
    {
        System.out.println(" URL INSIDE PARSER "+url);
        URLConnection urlConn = (new URL(url)).openConnection();
        reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
    }

    public ArrayList<String> getUrls() //main method to extract the playlist URLs present inside the PLS file
    {
        ArrayList<String> urls = new ArrayList<String>();
        // Stops when readLine returns null, or at an IOException, which is logged; the URLs read
        // so far are kept.
        do //read each line and add to the URLs ArrayList
        {
            String line;
            try
            {
                line = reader.readLine();
                if (line == null)
                    break;
                System.out.println("Streaming url Line: "+ line);
                // Lines without "http", such as "[playlist]" or "NumberOfEntries=2", come back as
                // "" and are skipped.
                String reformated = parseLine(line);
                if (reformated != null && !reformated.equals(""))
                {
                    urls.add(reformated);
                }
            } catch (IOException e)
            {

                e.printStackTrace();
                break;
            }
        } while (true);
        try
        {
            reader.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return urls;
    }

    //Method to separate out the URLs from each line of PLS file
    private String parseLine(String line)
    {
        String reformated = null;
        if (line != null)
        {
            line = line.trim();
            if (line.indexOf("http") >= 0)
            {
                reformated = line.substring(line.indexOf("http"));
            } else
            {
                reformated = "";
            }
        }

        return reformated;
    }

}

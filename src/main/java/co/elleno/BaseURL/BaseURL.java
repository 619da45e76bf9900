package co.elleno.BaseURL;

//Address of the API server, ending in "/"
public class BaseURL {

    public static String BASEURL = "http://localhost:8080/";
}

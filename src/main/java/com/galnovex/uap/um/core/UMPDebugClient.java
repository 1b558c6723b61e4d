/*
 * Lets a PC debugging tool reach the app over a TCP socket, and records what should be sent to it.
 * startServer listens on port 12345 and reads one line from each connection. The line continue
 * just marks the link as up; any other line is stored as the PC's address and answered with OK.
 * isDebug reports whether an address is set, and waitForDebug sets one without a connection. debug
 * stores the controller name, context name and script in static fields shared by every instance,
 * and toDebug writes these three strings to the object stream.
 */
package com.galnovex.uap.um.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

// 连接PC端调试服务
public class UMPDebugClient {

    Socket requestSocket;           //客户端socket
    ObjectOutputStream out;         //向服务器中输出
    ObjectInputStream in;           //输入服务器返回的消息
    String message;                 //客户端输入的字符串
    static String _js = null;
    static String _jsControllerFullName = null;
    static String _serverIp = null;
    static String _contextFullName = null;

    public static boolean isDebug(){
        return _serverIp != null;
    }

    public static void waitForDebug()
    {
        _serverIp = "xxx";
    }

    static ServerSocket serverSocket = null;
    public static boolean  isConnection =false;

    /**
     * Blocks the calling thread: accept waits for each connection, and the loop ends only if
     * something outside the per-connection handler throws.
     */
    public static void startServer(){
        // If the port cannot be bound, the error is dropped and serverSocket stays null, so the
        // method returns at once; a later call tries again.
        if(serverSocket == null)
        {
            try{
                serverSocket = new ServerSocket(12345);
            } catch(IOException e){
            }

        }

        if(serverSocket!=null)
        {
            try
            {
                while(true)
                {

                    Log.e("UMP debug:", "The mobile device waiting for the PC Server's message");
                    Socket client = serverSocket.accept();

                    try
                    {
                        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));

                        PrintWriter out = null;

                        // A client that closes before sending a line yields null, which throws
                        // here; the handler below logs it and the socket is still closed.
                        String msg = in.readLine();
                        if (msg.equalsIgnoreCase("continue"))
                        {
                            Log.e("UMP debug:", "main Thread continue...");
                            // On both branches, isConnection turns true only after this 3-second
                            // pause.
                            Thread.sleep(3000L);
                            isConnection = true;
                        }else
                        {

                            _serverIp = msg;

                            Log.e("UAP mobile:", "Server ip is " + _serverIp);

                            Log.e("UMP debug:", String.format("The mobile device received the PC Server's IP is %s", _serverIp));
                            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(client.getOutputStream())), true);

                            String ok = "OK";
                            Log.e("UMP debug:", String.format("The mobile device send [%s] to the PC Server", ok));
                            out.println(ok);
                            Thread.sleep(3000L);
                            Log.e("UMP debug:", "Main Thread continue after 3000ms...");
                            isConnection = true;
                        }
                        if (in != null)
                            in.close();
                        if (out != null)
                            out.close();

                    } catch(Exception e1)
                    {
                        Log.e("s: error", "");
                        e1.printStackTrace();
                    } finally {
                        // Runs for every connection, including failed ones, so each accepted
                        // socket is closed before the next accept.
                        client.close();
                        Log.e("s:done", "");
                    }
                }

            } catch(Exception e)
            {
                Log.e("s:error", "");
                e.printStackTrace();
            }
        }
    }


    public static void DumpMessage(String strmsg)
    {
        Log.e("UMP debug:", strmsg);
    }
    public void debug(String jsControllerFullName, String contextFullName, String js) {
        _jsControllerFullName = jsControllerFullName;
        _contextFullName = contextFullName;
        _js = js;
    }

    /**
     * Writes in a fixed order (controller name, script, then context name), flushing after each;
     * an IOException is printed and the remaining writes are skipped.
     */
    void toDebug(String jsControllerFullName, String contextFullName, String js) {
        try{
            //first: the name of the page
            //second: the content of the js
            //third: the content of the context object
            out.writeObject(jsControllerFullName);
            out.flush();
            System.out.println("client >> " + jsControllerFullName);

            Log.e("UMP debug:", "client >> " + jsControllerFullName);
            out.writeObject(js);
            out.flush();
            System.out.println("client >> " + js);
            Log.e("UMP debug:", "client >> " + js);


            out.writeObject(contextFullName);
            out.flush();
            System.out.println("client >> " + contextFullName);
            Log.e("UMP debug:", "client >>> " + contextFullName);
        } catch(IOException ioException){
            ioException.printStackTrace();
        }
    }

    public static void main(String args[]){
    }
}

/*
 * Downloads one picture from a fixed URL on a background thread, shows it in the layout's
 * ImageView, and reports failures as toasts. onCreate starts the worker, which calls
 * showLotteryPic and then getPic. getPic decodes the image, shrinks large ones, and sends the
 * result to mLotteryHandler in a Message. The handler, created on the main thread, does all view
 * and toast work.
 */
package com.example.lotteryview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL

class MainActivity : AppCompatActivity() {

    // arg1 == 1: show the Bitmap in obj; arg1 == 22: toast the String in obj
    val mLotteryHandler = object :Handler(){
        // Any failed cast or view lookup is caught and toasted rather than crashing the activity.
        override fun handleMessage(msg: Message) {
            try {
                if (msg.arg1 == 1) {
                    val picture = msg.obj as Bitmap
                    val iv: ImageView = this@MainActivity.findViewById(R.id.imageView)
                    iv.setImageBitmap(picture)
                }
                if(msg.arg1 == 22){
                    val text = msg.obj as String
                    Toast.makeText(applicationContext, text, Toast.LENGTH_LONG).show()
                }
            }catch (e:Exception){
                Toast.makeText(applicationContext, e.toString(), Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Network access is not allowed on the main thread, so the download runs here and returns
        // only through the handler.
        Thread {
            showLotteryPic("http://www.lottery-pictures.example/LotteryPictureRoot/kl8/m.jpeg")
        }.start()
    }

    fun showLotteryPic(picURL:String){
        try{
            getPic(picURL)
        }catch (e:Exception){
            val toMain = mLotteryHandler.obtainMessage()
            toMain.obj = e.toString()
            toMain.arg1 = 22
            mLotteryHandler.sendMessage(toMain)
        }
    }

    fun getPic(picURL: String){
        // One Message is obtained up front and filled in by whichever path finishes.
        val toMain = mLotteryHandler.obtainMessage()
        mLotteryHandler.removeCallbacks(null)
        try{
            val url = URL(picURL)
            val inputStream = url.openStream()
            // The !! turns a failed decode (null) into an exception, which the last catch reports.
            val bitmap = inputStream.use { BitmapFactory.decodeStream(it, null, null) }!!
            var resized = false
            // Example: a 3000x1500 picture is wider than 2000, so it is scaled by 0.3 to 900x450;
            // a 2000x2000 picture is sent unchanged.
            if(bitmap.width<=2000&&bitmap.height<=2000){
                toMain.obj = bitmap
            }else{
                // large pictures are scaled down before display
                val matrix = Matrix()
                matrix.postScale(0.3f,0.3f)
                val resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                toMain.obj = resizeBmp
                resized = true
            }
            toMain.arg1 = 1
            mLotteryHandler.sendMessage(toMain)
            Thread.sleep(2000)
            // Only the original behind a scaled copy is recycled, because in the other case that
            // same Bitmap is being displayed.
            if (resized) {
                bitmap.recycle()
            }
        } catch (e: MalformedURLException) {
            // arg1 22 makes the handler show this text as a toast.
            toMain.obj = e.toString()
            toMain.arg1 = 22
            mLotteryHandler.sendMessage(toMain)
        } catch (e: IOException) {
            toMain.obj = e.toString()
            toMain.arg1 = 22
            mLotteryHandler.sendMessage(toMain)
        } catch (e: Exception) {
            toMain.obj = e.toString()
            toMain.arg1 = 22
            mLotteryHandler.sendMessage(toMain)
        }
    }
}

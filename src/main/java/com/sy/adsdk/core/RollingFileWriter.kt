/*
 * Buffers log lines and writes them in batches. When five lines are pending or a line contains the
 * eventId marker, the batch is gzip-compressed, encrypted, hex-encoded and appended as one record:
 * log, an eight-digit hex length, then the payload. writeLine holds lock for the whole batch,
 * including trimming the file once it exceeds the maximum size.
 */
package com.sy.adsdk.core

import android.text.TextUtils
import android.util.Log
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

public class RollingFileWriter(
	private var filePath: String,
	private var _maxFileSize: Long,
) {
	private val lock = Any()

	/**
	 * The file and its parent directories are created on first access, not at construction.
	 */
	val file by lazy {
		val file = File(filePath).apply {
			parentFile?.mkdirs()
		}
		if (!file.exists()) {
			file.createNewFile()
		}
		file
	}

	private val pendingLines = CopyOnWriteArrayList<String>()

	init {
		Executors.newSingleThreadExecutor()
	}

	fun writeLine(content: String) {
		synchronized(lock) {
			try {
				pendingLines.add(content)
				// The eventId marker forces an immediate flush, so event lines are not held back
				// waiting for a batch of five.
				if (content.contains("【eventId】=") || pendingLines.size >= 5) {
					val sb = StringBuilder()
					for (line in pendingLines) {
						sb.append(line)
						sb.append("\n")
					}
					pendingLines.clear()

					val result = sb.toString().let {
						AdEncryptionUtils.encryptBytes(AdEncryptionUtils.gzipCompress(it), "LOG_KEY_PLACEHOLDER_0123456789AB")
							.let { bytes ->
								if (bytes != null) {
									AdEncryptionUtils.bytesToHex(bytes)
								} else {
									""
								}
							}
					}
					if (!TextUtils.isEmpty(result)) {
						// Example: a 300-character hex payload gives the length 12C, padded to
						// 0000012C.
						val attachLen = result.length.toString(radix = 16).uppercase().padStart(8, '0')
						val line = "log$attachLen$result\n"
						appendBytes(line.toByteArray(CHARSET))
						if (file.length() > _maxFileSize) {
							trimTo(512 * 1024)
						}
					}
				}
			} catch (e: Exception) {
				// 捕获写入异常
				try {
					Log.e("RollingFileWriter", "写入失败", e)
				} catch (el: NoClassDefFoundError) {
					println("文件写入错误: ${e.message}")
				}
			}
		}
	}

	fun trimTo(targetSize: Int) {
		val buffer = 1024 // 缓冲区大小

		// 使用RandomAccessFile进行随机访问
		try {
			RandomAccessFile(file, "rw").use { raf ->
				val bytes = ByteArray(buffer)
				// For a 512 KB target the search starts at 523264, which is 1 KB before the target
				// offset, and cuts at the first log marker found from there.
				var offset = maxOf(targetSize - buffer, 0).toLong()
				var newStartPos = 0L

				// 从后向前搜索"log"标记
				while (true) {
					raf.seek(offset) // 定位文件指针
					val bytesRead = raf.read(bytes)

					// 0 读取结束
					if (bytesRead <= 0) {
						break  // 没找到就保持0位置
					}

					// 搜索当前块中的"log"
					val chunkString = String(bytes, 0, bytesRead, Charsets.UTF_8)
					val localIndex = chunkString.indexOf("log")
					if (localIndex > 0) {
						if (localIndex + 11 <= chunkString.length) {
							DensityUtil.hexToInt(chunkString.substring(localIndex + 3, localIndex + 11))
						}
						newStartPos = offset + localIndex
						break
					}

					// 向前移动缓冲区
					offset -= bytesRead
				}

				// 定位到新起始位置
				raf.seek(newStartPos)

				// 读取需要保留的部分
				val remainingData = ByteArray((raf.length() - newStartPos).toInt())
				// Everything from newStartPos to the end is read into memory, then the file is
				// truncated and rewritten with just that data.
				raf.readFully(remainingData)

				// 重置文件并写入保留数据
				raf.setLength(0L)
				raf.write(remainingData)
			}
		} catch (e: Exception) {
			// 异常时回退到整体读写方案
			val ss = synchronized(lock) {
				try {
					file.readText(Charsets.UTF_8)
				} catch (readError: Exception) {
					logError(readError)
					""
				}
			}
			val allBytes = ss.toByteArray(Charsets.UTF_8)
			if (allBytes.size > targetSize) {
				val newBytesAll = allBytes.copyOfRange(targetSize, allBytes.size)
				try {
					FileOutputStream(file).use { it.write(newBytesAll) }
				} catch (writeError: Exception) {
					logError(writeError)
				}
			}
		}
	}

	fun appendBytes(bytes: ByteArray) {
		// 使用缓冲流提升大文件写入性能
		try {
			// Each call opens the file in append mode and closes it again, so nothing stays
			// buffered between calls.
			BufferedOutputStream(FileOutputStream(file, true), 8192).use { it.write(bytes) }
		} catch (e: Exception) {
			logError(e)
		}
	}


	fun logError(e: Exception) {
		// 安全日志记录
		try {
			Log.e("RollingFileWriter", "文件操作错误", e)
		} catch (err: NoClassDefFoundError) {
			println("文件错误: ${e.message}")
		}
	}

	companion object {
		val CHARSET = StandardCharsets.UTF_8
	}
}

#!/usr/bin/env python3
"""Stand-in for the app's server, which can't be had here: a small working replacement.

It answers the endpoints of api.ApiInterface from the calls, maintenances and configuration of
server.json, kept in memory: accept, refuse and release change an item's state, photos are stored
under data/foto/<serial>/ and log lines appended to data/log.txt.

    python3 stubs/server.py [port]      (port 8099 by default, on localhost)
"""
import json
import os
import sys
from email import policy
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA_DIR = os.path.join(HERE, "data")
with open(os.path.join(HERE, "server.json"), encoding="utf-8") as f:
    DB = json.load(f)

# endpoint: (list, field of the serial, new state)
ACTIONS = {
    "ChiamataAccetta": ("chiamate", "serRapp", "ACCETTATA"),
    "ChiamataRifiuta": ("chiamate", "serRapp", "RIFUITATA"),
    "ChiamataRilascia": ("chiamate", "serRapp", "DA_ACCETTARE"),
    "ManutenzioneAccetta": ("manutenzioni", "piserial", "ACCETTATA"),
    "ManutenzioneRilascia": ("manutenzioni", "piserial", "DA_ACCETTARE"),
}


class Handler(BaseHTTPRequestHandler):
    def answer(self, code, value=None):
        # an error's message goes as plain text, data as JSON
        body = value.encode() if isinstance(value, str) else b"" if value is None else json.dumps(value).encode()
        self.send_response(code)
        self.send_header("Content-Type", "text/plain" if isinstance(value, str) else "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        name = url.path.removeprefix("/api/Polo/")
        if name == "Conf":
            self.answer(200, DB["conf"])
        elif name in ("Chiamate", "Manutenzioni"):
            self.answer(200, DB[name.lower()])
        elif name == "ManutenzioniDaAccettare":
            impianto = parse_qs(url.query).get("impianto", [""])[0]
            self.answer(200, [m for m in DB["manutenzioni"]
                              if m.get("pimpianto") == impianto and m.get("stato") == "DA_ACCETTARE"])
        else:
            self.answer(404)

    def do_POST(self):
        name = urlparse(self.path).path.removeprefix("/api/Polo/")
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if name in ACTIONS:
            lista, campo, stato = ACTIONS[name]
            serial = json.loads(body or b"{}").get("serRapp")
            item = next((i for i in DB[lista] if i.get(campo) == serial), None)
            if item is None:
                return self.answer(404, "Intervento %s non trovato" % serial)
            item["stato"] = stato
            self.answer(200)
        elif name == "LogScrivi":
            os.makedirs(DATA_DIR, exist_ok=True)
            with open(os.path.join(DATA_DIR, "log.txt"), "a", encoding="utf-8") as log:
                log.write(body.decode("utf-8") + "\n")
            self.answer(200)
        elif name.startswith("UploadFoto/"):
            serial = name.removeprefix("UploadFoto/")
            if not any(i.get("serialeChiusura") == serial for i in DB["chiamate"] + DB["manutenzioni"]):
                return self.answer(404, "Buono %s non trovato" % serial)
            head = b"Content-Type: " + self.headers["Content-Type"].encode() + b"\r\n\r\n"
            for part in BytesParser(policy=policy.default).parsebytes(head + body).iter_parts():
                if part.get_param("name", header="content-disposition") == "file":
                    folder = os.path.join(DATA_DIR, "foto", serial)
                    os.makedirs(folder, exist_ok=True)
                    with open(os.path.join(folder, os.path.basename(part.get_filename())), "wb") as out:
                        out.write(part.get_payload(decode=True))
            self.answer(200)
        else:
            self.answer(404)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8099
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()

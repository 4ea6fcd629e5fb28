# A stand-in of the project's own for the games-and-wallet backend (and its payment
# gateway and billing service) that the app is a client of. It is not that backend:
# state lives in memory, seed data comes from stubs/data.json, and POST /__reset restores it.
# Run: python3 stubs/backend.py [--port N]   (default 8765, binds 127.0.0.1)
# Python 3.11 standard library only.
import argparse, json, secrets, sys, threading
from datetime import datetime
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, urlsplit

DATA_FILE = Path(__file__).with_name("data.json")
BID_TYPE_LABELS = {"single_digit": "Single Digit", "jodi_digit": "Jodi Digit", "single_pana": "Single Pana",
                   "double_pana": "Double Pana", "tripple_pana": "Triple Pana", "half_sangam": "Half Sangam",
                   "full_sangam": "Full Sangam"}
NO_SESSION = {"status": False, "message": "Session expired, please log in again"}
SETTLED = {"Success": "credited", "Cancelled": "cancelled", "Failed": "failed"}
LOCK = threading.RLock()
STATE = {}


def now_text():
    return datetime.now().strftime("%Y-%m-%d %H:%M:%S")


def reset_state():
    seed = json.loads(DATA_FILE.read_text(encoding="utf-8"))
    with LOCK:
        STATE.clear()
        STATE.update(
            settings=seed["settings"],
            users={u["userid"]: dict(u) for u in seed["users"]},
            games=seed["games"], charts=seed["charts"], bids=seed["bids"],
            history=seed["history"],   # seeded wallet entries (deposits, withdrawals)
            payments={},               # payment id -> payment created by /initiate-*-payment/
            sessions={},               # sid cookie -> {"userid", "token"}
            systemids={}, subscriptions=[], requests={}, next_id=7001)


def new_id():
    STATE["next_id"] += 1
    return str(STATE["next_id"])


def deep_merge(dst, src):
    for k, v in src.items():
        if isinstance(v, dict) and isinstance(dst.get(k), dict):
            deep_merge(dst[k], v)
        else:
            dst[k] = v


# ---------- answers built from the state ----------

def game_list(gtype):
    hhmm = datetime.now().strftime("%H:%M")
    out = []
    for g in STATE["games"][gtype]:
        out.append({k: g[k] for k in ("name", "code", "result", "open", "close", "openhr", "closehr")} |
                   {"isopen": hhmm < g["openhr"], "isclose": hhmm < g["closehr"],
                    "isactive": bool(g["isactive"]), "whynotactive": g["whynotactive"]})
    return out


def find_game(gtype, gid):
    return next((g for g in STATE["games"].get(gtype, []) if g["code"] == gid), None)


def bid_numbers(b):
    """Human text of what was played, for the history entries' remark."""
    try:
        v = json.loads(b["metadata"]).get(b["type"], "")
        if isinstance(v, str) and v.startswith("{"):
            v = json.loads(v)
            v = v.get("open") or v.get("close") or v
            v = "-".join(str(x) for k, x in v.items() if k != "point")
        return str(v)
    except (ValueError, AttributeError):
        return ""


def bid_entry(b, amount_key="points"):
    label = BID_TYPE_LABELS.get(b["type"], b["type"])
    remark = f"{label} {bid_numbers(b)}".strip()
    if b["status"] == "Win":
        remark += f", won {b['win_amount']}"
    return {"id": b["id"], "game": b["gname"], "type": label, "session": b["session"],
            "amount": str(b[amount_key]), "status": b["status"], "remark": remark, "date": b["date"]}


def payment_entry(p):
    return {"id": p["id"], "game": "", "type": p["type"], "session": "", "amount": p["amount"],
            "status": p["status"], "remark": "UPI deposit" if p["kind"] == "upi" else "Gateway deposit", "date": p["date"]}


def filtered(entries, body):
    oc, st, game = (str(body.get(k) or "") for k in ("open_close", "status", "game"))
    return [e for e in entries
            if (not oc or e["session"].lower() == oc.lower())
            and (not st or e["status"].lower() == st.lower())
            and (not game or e["game"] == game)]


def history_answer(entries):
    entries = sorted(entries, key=lambda e: e["date"], reverse=True)
    return {"status": True, "data": entries} if entries else {"status": False, "message": "No records found"}


# ---------- HTTP ----------

class Handler(BaseHTTPRequestHandler):
    server_version = "StandInBackend/1.0"

    def log_message(self, fmt, *args):
        sys.stderr.write(f"[backend] {getattr(self, 'command', '?')} {getattr(self, 'path', '?')} "
                         f"-> {args[1] if len(args) > 1 else ''}\n")

    # request parsing
    def _read(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            data = b""
            while (n := int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)):
                data += self.rfile.read(n)
                self.rfile.readline()
            self.rfile.readline()
        else:
            data = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        self.raw = data.decode("utf-8", "replace")
        is_form = "x-www-form-urlencoded" in (self.headers.get("Content-Type") or "").lower()
        try:
            self.json = json.loads(self.raw) if self.raw and not is_form else None
        except ValueError:
            self.json = None
        self.form = {k: v[0] for k, v in parse_qs(self.raw, keep_blank_values=True).items()} \
            if self.json is None else {}
        parts = urlsplit(self.path)
        self.route = parts.path
        self.query = {k: v[0] for k, v in parse_qs(parts.query, keep_blank_values=True).items()}
        self.sid = None
        for c in (self.headers.get("Cookie") or "").split(";"):
            k, _, v = c.strip().partition("=")
            if k == "sid":
                self.sid = v

    def user(self):
        s = STATE["sessions"].get(self.sid)
        return STATE["users"].get(s["userid"]) if s else None

    def body(self):
        return self.json if isinstance(self.json, dict) else self.form

    # responses
    def send(self, obj, code=200, ctype="application/json", headers=()):
        data = (obj if isinstance(obj, str) else json.dumps(obj)).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", f"{ctype}; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        for h in headers:
            self.send_header(*h)
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self.dispatch()

    def do_POST(self):
        self.dispatch()

    def dispatch(self):
        self._read()
        name = self.command + " " + self.route
        fn = ROUTES.get(name) or ROUTES.get(name.rstrip("/") + "/")
        with LOCK:
            if not self.route.startswith("/__"):
                STATE["requests"][self.route] = {
                    "method": self.command, "query": self.query, "cookie_sid": self.sid,
                    "body": self.json if self.json is not None else (self.form or self.raw)}
            if fn is None:
                return self.send({"status": False, "message": f"Not found: {self.command} {self.route}"}, 404)
            try:
                fn(self)
            except Exception as e:  # a stand-in should say what broke rather than drop the connection
                sys.stderr.write(f"[backend] error in {name}: {e!r}\n")
                self.send({"status": False, "message": f"stand-in error: {e}"}, 500)

    # ----- settings, billing, device -----
    def settings(self):
        self.send({"value": {"row": {"metadata": json.dumps(STATE["settings"])}}})

    def billing(self):
        self.send({"status": "unpaid", "message": "billing stand-in: never paid"})

    def systemid(self):
        sysid = "SYS" + secrets.token_hex(8)
        STATE["systemids"][sysid] = {k: self.body().get(k, "") for k in ("device_model", "device_brand", "device_os")}
        self.send({"systemid": sysid})

    # ----- session -----
    def login(self):
        b = self.body()
        mobile, password = str(b.get("username") or "").strip(), str(b.get("password") or "")
        if not mobile or not password:
            return self.send({"status": False, "message": "Enter mobile number and password"})
        u = next((u for u in STATE["users"].values() if u["mobile"] == mobile and u["password"] == password), None)
        if u is None:
            return self.send({"status": False, "message": "Invalid mobile number or password"})
        sid, token = secrets.token_hex(16), secrets.token_hex(12)
        STATE["sessions"][sid] = {"userid": u["userid"], "token": token}
        session = {"userid": u["userid"], "token": token, "name": u["name"], "level": u["level"], "mobile": u["mobile"], "email": u["email"]}
        self.send({"status": True, "message": "Login successful", "session": session},
                  headers=[("Set-Cookie", f"sid={sid}; Path=/")])

    def isloggedin(self):
        self.send("Yes" if self.user() else "No", ctype="text/plain")

    def session(self):
        u = self.user()
        if u is None:
            return self.send({"session": None})
        s = STATE["sessions"][self.sid]
        self.send({"session": {"userid": u["userid"], "token": s["token"], "name": u["name"], "level": u["level"]},
                   "wallet": {"balance": str(u["balance"])}})

    def wallet(self):
        u = self.user()
        self.send({"balance": str(u["balance"] if u else 0)})

    def update(self):
        u, b = self.user(), self.json
        if not isinstance(b, dict):
            return self.send({"status": False, "message": "Invalid request"})
        if u is None:
            return self.send(NO_SESSION)
        name = str(b.get("name") or "").strip()
        if not name:
            return self.send({"status": False, "message": "Name is required"})
        u["name"], u["email"] = name, str(b.get("email") or "")
        self.send({"status": True, "message": "Profile updated"})

    # ----- games and charts -----
    def games(self):
        self.send(game_list(self.route.strip("/").split("-")[0]))

    def gamedata(self):
        b = self.body()
        g = find_game(str(b.get("type")), str(b.get("gid")))
        if g is None:
            return self.send({"status": False, "message": "Unknown game"})
        self.send({"isSaturdayOff": int(g["saturday_off"]), "isSundayOff": int(g["sunday_off"])})

    def chart(self):
        b = self.body()
        self.send(STATE["charts"].get(str(b.get("type")), {}).get(str(b.get("gid")), []))

    # ----- history -----
    def user_bids(self, game_type=None):
        u = self.user()
        return [b for b in STATE["bids"] if u and b["userid"] == u["userid"]
                and (game_type is None or b["game_type"] == game_type)]

    def bid_rows(self, wins):
        rows = []
        for b in self.user_bids(str(self.body().get("game_type") or "main")):
            if wins and b["status"] != "Win":
                continue
            row = {k: b[k] for k in ("gname", "type", "session", "date", "points", "market", "win_amount")}
            row["wins" if wins else "metadata"] = b["wins"] if wins else b["metadata"]
            rows.append(row)
        rows.sort(key=lambda r: r["date"], reverse=True)
        self.send({"bids": {"value": {"rows": rows}}})

    def bids(self):
        self.bid_rows(wins=False)

    def wins1(self):
        self.bid_rows(wins=True)

    def filter_history(self):
        b = self.body()
        if self.user() is None:
            return self.send(NO_SESSION)
        gt = {"bid": "main", "gbid": "gali", "sbid": "star"}.get(str(b.get("types")))
        self.send(history_answer(filtered([bid_entry(x) for x in self.user_bids(gt)], b)))

    def payment_history(self):
        b, u = self.body(), self.user()
        if u is None:
            return self.send(NO_SESSION)
        types = str(b.get("types") or "")
        if types.endswith("winning"):   # winning / gwinning / swinning: settled bids of that game type
            gt = {"g": "gali", "s": "star"}.get(types[:1], "main")
            entries = [bid_entry(x, "win_amount") for x in self.user_bids(gt) if x["status"] in ("Win", "Loose")]
        else:                           # wallet: seeded entries plus payments made through this stand-in
            uid = u["userid"]
            entries = [dict((k, v) for k, v in h.items() if k != "userid") for h in STATE["history"] if h["userid"] == uid]
            entries += [payment_entry(p) for p in STATE["payments"].values() if p["userid"] == uid]
        self.send(history_answer(filtered(entries, b)))

    # ----- payments -----
    def new_payment(self, kind):
        f = self.form
        uid = str(f.get("userid") or (self.user() or {}).get("userid", ""))
        amount = str(f.get("amount") or "").strip()
        if uid not in STATE["users"]:
            return None, "Unknown user"
        if not amount.isdigit() or int(amount) <= 0:
            return None, "Invalid amount"
        lim = STATE["settings"]["value"]
        if not int(lim["min_deposite"]) <= int(amount) <= int(lim["max_deposite"]):
            return None, f"Amount must be between {lim['min_deposite']} and {lim['max_deposite']}"
        p = {"id": new_id(), "userid": uid, "kind": kind, "method": f.get("method", ""), "type": f.get("type", ""),
             "amount": amount, "status": "Pending", "credited": False, "date": now_text(),
             "order_id": "", "gateway_status": "", "utr": "", "last_report": {}}
        STATE["payments"][p["id"]] = p
        return p, ""

    def initiate_payment(self):
        p, err = self.new_payment("upi")
        self.send({"value": [{"value": {"id": p["id"]}}]} if p else {"status": False, "message": err})

    def initiate_gateway_payment(self):
        p, err = self.new_payment("gateway")
        if p is None:
            return self.send({"status": "failed", "message": err})
        p["order_id"], p["gateway_status"] = "ORD" + secrets.token_hex(6).upper(), "Pending"
        url = (f"upi://pay?pa={STATE['settings']['bank']['upi']}&pn=StandIn&am={p['amount']}"
               f"&tr={p['order_id']}&cu=INR")
        self.send({"status": "success", "response": {"data": {"order_id": p["order_id"], "paymentUrl": url}},
                   "request": {"oid": p["id"], "order_id": p["order_id"], "amount": p["amount"]}})

    def by_order(self, oid):
        return next((p for p in STATE["payments"].values() if p["order_id"] and p["order_id"] == oid), None)

    def check_payment_gateway(self):
        p = self.by_order(self.query.get("oid", ""))
        if p is None:
            return self.send({"status": "failed", "message": "Unknown order"})
        self.send({"status": "success", "paymentStatus": p["gateway_status"],
                   "response": {"data": {"utr": p["utr"] if p["gateway_status"] == "Success" else ""}}})

    def settle(self, outcome):
        f = self.form
        p = STATE["payments"].get(str(f.get("id") or ""))
        if p is None or p["userid"] != str(f.get("userid") or ""):
            return self.send({"status": False, "message": "Unknown payment"})
        p["last_report"] = dict(f)
        if p["status"] != "Pending":   # settled once; a repeated report of the same outcome is harmless
            return self.send({"status": p["status"] == outcome, "message": f"Payment already {SETTLED[p['status']]}"})
        if outcome == "Success" and p["kind"] == "gateway" and p["gateway_status"] != "Success":
            return self.send({"status": False, "message": "Payment not confirmed by the gateway"})
        p["status"] = outcome
        if outcome == "Success" and not p["credited"]:
            p["credited"] = True
            STATE["users"][p["userid"]]["balance"] += int(p["amount"])
        self.send({"status": True, "message": {"Success": "Payment successful, wallet credited",
                                               "Cancelled": "Payment cancelled", "Failed": "Payment failed"}[outcome]})

    def success_payment(self):
        self.settle("Success")

    def cancel_payment(self):
        self.settle("Cancelled")

    def failed_payment(self):
        self.settle("Failed")

    # ----- push -----
    def save_subscription(self):
        if not isinstance(self.json, dict):
            return self.send({"status": "error", "message": "Invalid subscription"})
        u = self.user()
        STATE["subscriptions"].append({"userid": u["userid"] if u else "", "subscription": self.json})
        self.send({"status": "saved"})

    # ----- test control -----
    def t_reset(self):
        reset_state()
        self.send({"status": True, "message": "state reset"})

    def t_pay(self):
        p, status = self.by_order(self.query.get("oid", "")), self.query.get("status", "")
        if p is None or status not in ("Success", "Failed"):
            return self.send({"status": False, "message": "need a known oid and status=Success|Failed"}, 400)
        p["gateway_status"], p["utr"] = status, ("UTR" + secrets.token_hex(5).upper() if status == "Success" else "")
        self.send({"status": True, "payment": p})

    def t_settings(self):
        if not isinstance(self.json, dict):
            return self.send({"status": False, "message": "JSON object expected"}, 400)
        deep_merge(STATE["settings"], self.json)
        self.send({"status": True, "settings": STATE["settings"]})

    def t_state(self):
        s = STATE
        self.send({"users": {k: {x: u[x] for x in ("userid", "mobile", "name", "email", "level")} | {"wallet": u["balance"]}
                             for k, u in s["users"].items()},
                   "sessions": [{"sid": sid, **v} for sid, v in s["sessions"].items()],
                   "payments": list(s["payments"].values()), "subscriptions": s["subscriptions"],
                   "systemids": s["systemids"], "settings": s["settings"], "requests": s["requests"]})


ROUTES = {
    "GET /settings/": Handler.settings, "GET /billing/": Handler.billing, "POST /systemid/": Handler.systemid,
    "POST /login/": Handler.login, "GET /isloggedin/": Handler.isloggedin, "GET /session/": Handler.session,
    "GET /wallet/": Handler.wallet, "POST /update/": Handler.update,
    "POST /main-game/": Handler.games, "POST /gali-game/": Handler.games, "POST /star-game/": Handler.games,
    "POST /gamedata/": Handler.gamedata, "POST /chart/": Handler.chart,
    "POST /bids/": Handler.bids, "POST /wins1/": Handler.wins1,
    "POST /filter-history/": Handler.filter_history, "POST /payment-history/": Handler.payment_history,
    "POST /initiate-payment/": Handler.initiate_payment,
    "POST /initiate-gateway-payment/": Handler.initiate_gateway_payment,
    "GET /check-payment-gateway/": Handler.check_payment_gateway,
    "POST /success-payment/": Handler.success_payment, "POST /cancel-payment/": Handler.cancel_payment,
    "POST /failed-payment/": Handler.failed_payment, "POST /save-subscription/": Handler.save_subscription,
    "POST /__reset/": Handler.t_reset, "POST /__pay/": Handler.t_pay, "POST /__settings/": Handler.t_settings,
    "GET /__state/": Handler.t_state,
}


def main():
    ap = argparse.ArgumentParser(description="Stand-in games-and-wallet backend (in-memory state).")
    ap.add_argument("--port", type=int, default=8765)
    args = ap.parse_args()
    reset_state()
    httpd = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    httpd.daemon_threads = True
    print(f"backend listening on 127.0.0.1:{httpd.server_address[1]}", flush=True)
    try:
        httpd.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        httpd.server_close()


if __name__ == "__main__":
    main()

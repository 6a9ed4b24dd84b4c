#!/usr/bin/env python3
"""STAND-IN, not the real grid. A small working replacement, on this machine, for the grid
services that GridCom's executor LEXOR and its data manager call through command-line tools:

* the job management service (glite-wms-job-submit/-status/-output/-cancel/-list-match/
  -logging-info): a job's executable runs here, in a job folder that holds its input sandbox;
* the file catalogue and storage elements (lfc-ls/-mkdir/-rm/-rename, lcg-cr/-cp/-lg/-la/-aa/
  -ra/-del/-rep/-lr) and the information system (lcg-infosites, lcg-info --list-ce/--list-se):
  the catalogue is a JSON file and each storage element a folder of stored copies;
* the user's grid credentials (grid-cert-info, glite-voms-proxy-info -all), a plain stand-in for
  a sign-in service: they report the certificate (~/.globus/usercert.pem) or the proxy
  ($X509_USER_PROXY, else /tmp/x509up_u<uid>) found on this machine, read with openssl x509.

Each command in stubs/bin is a link to this file, which acts by the name it is called under.
All state lives in one folder: $GRID_STUB_DIR, by default /tmp/grid-stub. Only the commands and
options that GridCom and LEXOR call are served.
"""
import calendar, fcntl, json, os, random, shlex, shutil, signal, string, subprocess, sys, time

ROOT = os.environ.get("GRID_STUB_DIR", "/tmp/grid-stub")
JOBS = os.path.join(ROOT, "jobs")
LFC = os.path.join(ROOT, "lfc")
VOS = ["dteam", "atlas", "alice", "cms", "edu"]
SES = ["se01.localhost", "se02.localhost"]
SE_CAPACITY_KB = 100 * 1024 * 1024
CE_SLOTS = 4


def ces(vo):
    return ["ce%02d.localhost:2119/jobmanager-lcgpbs-%s" % (n, vo) for n in (1, 2)]


def fail(msg, code=1):
    sys.stderr.write(msg + "\n")
    return code


def stamp(t=None):
    return time.strftime("%a %b %d %H:%M:%S %Y", time.localtime(t))


# ----------------------------------------------------------------------------------------------
# JDL
# ----------------------------------------------------------------------------------------------

def parse_jdl(text):
    """Attribute (lower case) -> raw value text; statements end with ';' outside quotes and { }."""
    stmts, cur, depth, quoted = [], "", 0, False
    for ch in text:
        if quoted:
            quoted = ch != '"'
        elif ch == '"':
            quoted = True
        elif ch == "{":
            depth += 1
        elif ch == "}":
            depth -= 1
        elif ch == ";" and depth == 0:
            stmts.append(cur)
            cur = ""
            continue
        cur += ch
    stmts.append(cur)
    attrs = {}
    for s in stmts:
        s = s.strip().lstrip("[").strip()
        if "=" in s:
            key, value = s.split("=", 1)
            if key.strip().isidentifier():
                attrs[key.strip().lower()] = value.strip().rstrip("]").strip()
    return attrs


def jdl_string(value):
    value = (value or "").strip()
    if value.startswith('"'):
        return value[1:].split('"', 1)[0]
    return value


def jdl_list(value):
    value = (value or "").strip()
    if not value:
        return []
    if value.startswith("{"):
        return value.strip("{} ").split('"')[1::2]
    return [jdl_string(value)]


def expand(path):
    return os.path.expanduser(os.path.expandvars(path))


# ----------------------------------------------------------------------------------------------
# Job management service
# ----------------------------------------------------------------------------------------------

def job_dir(job_id):
    d = os.path.join(JOBS, job_id.rstrip("/").rsplit("/", 1)[-1])
    return d if job_id.startswith("https://") and os.path.isfile(os.path.join(d, "job.json")) else None


def load_job(d):
    with open(os.path.join(d, "job.json")) as f:
        return json.load(f)


def event(d, name, source, detail=""):
    with open(os.path.join(d, "events.log"), "a") as f:
        f.write("%s\t%s\t%s\t%s\n" % (stamp(), name, source, detail))


def job_state(d):
    """(status, exit code or None) from the marks the job folder holds."""
    mark = lambda m: os.path.exists(os.path.join(d, m))
    code = None
    if mark("exit"):
        with open(os.path.join(d, "exit")) as f:
            code = int(f.read().strip() or "1")
    if mark("cleared"):
        return "Cleared", code
    if mark("cancelled"):
        return "Cancelled", code
    if code is not None:
        return ("Done (Success)" if code == 0 else "Done (Exit Code !=0)"), code
    return ("Running" if mark("running") else "Scheduled"), None


def running_on(ce):
    n = 0
    for name in os.listdir(JOBS) if os.path.isdir(JOBS) else []:
        d = os.path.join(JOBS, name)
        try:
            if load_job(d)["ce"] == ce and job_state(d)[0] in ("Running", "Scheduled"):
                n += 1
        except (OSError, ValueError, KeyError):
            pass
    return n


def ranked_ces(vo):
    return sorted(((ce, CE_SLOTS - running_on(ce)) for ce in ces(vo)), key=lambda x: -x[1])


def find_job(args):
    """The job folder that the last argument names, or None after saying so."""
    d = job_dir(args[-1]) if args else None
    if not d:
        fail("**** Error: Unable to find the job: %s" % (args[-1] if args else ""))
    return d


def wms_submit(args):
    if not args or not os.path.isfile(args[-1]):
        return fail("**** Error: JDL file not found: %s" % (args[-1] if args else ""))
    with open(args[-1]) as f:
        attrs = parse_jdl(f.read())
    exe = jdl_string(attrs.get("executable"))
    if not exe:
        return fail("**** Error: JDL: mandatory attribute Executable is missing")
    inputs = [expand(p) for p in jdl_list(attrs.get("inputsandbox"))]
    for p in inputs:
        if not os.path.isfile(p):
            return fail("**** Error: input sandbox file not found: %s" % p)
    local = {os.path.basename(p): p for p in inputs}
    if os.path.basename(exe) in local:
        command = "./" + os.path.basename(exe)
    elif os.path.isabs(expand(exe)) and os.access(expand(exe), os.X_OK):
        command = expand(exe)
    else:
        return fail("**** Error: executable not found: %s" % exe)
    vo = jdl_string(attrs.get("virtualorganisation")) or "dteam"
    token = "".join(random.choice(string.ascii_letters + string.digits) for _ in range(22))
    d = os.path.join(JOBS, token)
    os.makedirs(d)
    for name, p in local.items():
        shutil.copy(p, os.path.join(d, name))
    if command.startswith("./"):
        os.chmod(os.path.join(d, command[2:]), 0o755)
    ce = ranked_ces(vo)[0][0]
    job = {"id": "https://localhost:9000/" + token, "command": command,
           "arguments": shlex.split(jdl_string(attrs.get("arguments"))),
           "stdin": jdl_string(attrs.get("stdinput")), "stdout": jdl_string(attrs.get("stdoutput")),
           "stderr": jdl_string(attrs.get("stderror")), "outputs": jdl_list(attrs.get("outputsandbox")),
           "vo": vo, "ce": ce}
    with open(os.path.join(d, "job.json"), "w") as f:
        json.dump(job, f)
    event(d, "RegJob", "NetworkServer", "jdl=" + os.path.abspath(args[-1]))
    event(d, "Accepted", "NetworkServer", "from UI user " + os.environ.get("USER", str(os.getuid())))
    event(d, "Match", "WorkloadManager", "dest_id=" + ce)
    subprocess.Popen([sys.executable, os.path.abspath(__file__), "--run", d], start_new_session=True,
                     stdin=subprocess.DEVNULL, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    print("\nConnecting to the service https://localhost:7443/glite_wms_wmproxy_server\n")
    print("====================== glite-wms-job-submit Success ======================\n")
    print("The job has been successfully submitted to the WMProxy")
    print("Your job identifier is:\n\n" + job["id"] + "\n")
    print("==========================================================================")
    return 0


def wms_run(d):
    """The job itself: runs in its own session so that a cancel ends it with all it started."""
    job = load_job(d)
    with open(os.path.join(d, "pid"), "w") as f:
        f.write(str(os.getpid()))
    open(os.path.join(d, "running"), "w").close()
    event(d, "Running", "LogMonitor", "node=" + job["ce"].split(":")[0])
    path = lambda name: os.path.join(d, expand(name)) if name else os.devnull
    try:
        with open(path(job["stdin"])) as i, open(path(job["stdout"]), "w") as o, \
                open(path(job["stderr"]), "w") as e:
            run = lambda shell: subprocess.call(shell + [job["command"]] + job["arguments"], cwd=d,
                                                stdin=i, stdout=o, stderr=e)
            try:
                code = run([])
            except OSError as x:  # a script with no #! line runs under the shell, as execvp does
                if x.errno != 8:
                    raise
                code = run(["/bin/sh"])
    except OSError as x:
        with open(path(job["stderr"]), "a") as e:
            e.write(str(x) + "\n")
        code = 127
    with open(os.path.join(d, "exit.tmp"), "w") as f:
        f.write(str(code))
    os.rename(os.path.join(d, "exit.tmp"), os.path.join(d, "exit"))
    event(d, "Done", "LogMonitor", "exit_code=%d" % code)
    return 0


def wms_status(args):
    d = find_job(args)
    if not d:
        return 1
    job, (status, code) = load_job(d), job_state(d)
    print("\n======================= glite-wms-job-status Success =====================")
    print("BOOKKEEPING INFORMATION:\n")
    print("Status info for the Job : " + job["id"])
    print("Current Status:    " + status)
    if code is not None:
        print("Exit code:          %d" % code)
    print("Destination:       " + job["ce"])
    print("Submitted:          " + stamp(os.path.getmtime(os.path.join(d, "job.json"))))
    print("==========================================================================")
    return 0


def wms_output(args):
    d = find_job(args)
    if not d:
        return 1
    job, (status, code) = load_job(d), job_state(d)
    if not status.startswith("Done"):
        return fail("**** Error: Output not available: job status is %s" % status)
    target = args[args.index("--dir") + 1] if "--dir" in args else \
        os.path.join(ROOT, "jobOutput", os.path.basename(d))
    target = os.path.abspath(target)
    os.makedirs(target, exist_ok=True)
    for name in job["outputs"]:
        if os.path.isfile(os.path.join(d, name)):
            shutil.copy(os.path.join(d, name), os.path.join(target, os.path.basename(name)))
    open(os.path.join(d, "cleared"), "w").close()
    event(d, "Clear", "LogMonitor", "output retrieved into " + target)
    print("\n================================================================================")
    print("                        JOB GET OUTPUT OUTCOME\n")
    print("Output sandbox files for the job:\n" + job["id"])
    print("have been successfully retrieved and stored in the directory:\n" + target)
    print("\n================================================================================")
    return 0


def wms_cancel(args):
    d = find_job(args)
    if not d:
        return 1
    job, (status, code) = load_job(d), job_state(d)
    if status not in ("Running", "Scheduled"):
        return fail("**** Error: Cancel not allowed: job status is %s" % status)
    try:
        with open(os.path.join(d, "pid")) as f:
            os.killpg(int(f.read()), signal.SIGKILL)
    except (OSError, ValueError):
        pass
    open(os.path.join(d, "cancelled"), "w").close()
    event(d, "Cancel", "NetworkServer", "cancelled by the user")
    print("\n============================= glite-wms-job-cancel Success =============================\n")
    print("The cancellation request has been successfully submitted for the following job(s):\n")
    print("- " + job["id"])
    print("\n========================================================================================")
    return 0


def wms_list_match(args):
    if not args or not os.path.isfile(args[-1]):
        return fail("**** Error: JDL file not found: %s" % (args[-1] if args else ""))
    with open(args[-1]) as f:
        vo = jdl_string(parse_jdl(f.read()).get("virtualorganisation"))
    if vo not in VOS:
        return fail("**** Error: no resources available for VirtualOrganisation %s" % vo)
    print("\n==========================================================================\n")
    print("                     COMPUTING ELEMENT IDs LIST ")
    print(" The following CE(s) matching your job requirements have been found:\n")
    print("\t*CEId*\t\t\t\t\t\t*Rank*\n")
    for ce, rank in ranked_ces(vo):
        print(" - %-50s %d" % (ce, rank))
    print("\n==========================================================================")
    return 0


def wms_logging_info(args):
    level = int(args[args.index("-v") + 1]) if "-v" in args else 0
    d = find_job(args)
    if not d:
        return 1
    print("\n===================== glite-wms-job-logging-info Success =====================\n")
    print("LOGGING INFORMATION:\n")
    print("Printing info for the Job : " + load_job(d)["id"])
    with open(os.path.join(d, "events.log")) as f:
        for line in f:
            when, name, source, detail = line.rstrip("\n").split("\t")
            print("   ---\nEvent: " + name)
            if level >= 1:
                print("- Source                     =    " + source)
            print("- Timestamp                  =    " + when)
            if level >= 2 and detail:
                print("- Detail                     =    " + detail)
    print("==========================================================================")
    return 0


# ----------------------------------------------------------------------------------------------
# File catalogue, storage elements and information system
# ----------------------------------------------------------------------------------------------

class Catalogue:
    """entries: LFN path -> {"t": "d"} | {"t": "f", "guid", "size"} | {"t": "l", "target"};
    replicas: GUID -> list of SE hosts holding a copy (ROOT/lfc/<se>/<guid>)."""

    def __enter__(self):
        os.makedirs(LFC, exist_ok=True)
        self.lock = open(os.path.join(LFC, ".lock"), "w")
        fcntl.flock(self.lock, fcntl.LOCK_EX)
        path = os.path.join(LFC, "catalogue.json")
        if os.path.exists(path):
            with open(path) as f:
                data = json.load(f)
        else:
            data = {"entries": {"/grid": {"t": "d"}}, "replicas": {}}
            for vo in VOS:
                data["entries"]["/grid/" + vo] = {"t": "d"}
        self.entries, self.replicas = data["entries"], data["replicas"]
        for e in self.entries.values():
            e.setdefault("mtime", time.time())
        return self

    def __exit__(self, *exc):
        if exc[0] is None:
            tmp = os.path.join(LFC, "catalogue.tmp")
            with open(tmp, "w") as f:
                json.dump({"entries": self.entries, "replicas": self.replicas}, f)
            os.rename(tmp, os.path.join(LFC, "catalogue.json"))
        self.lock.close()

    def is_dir(self, path):
        return self.entries.get(path, {}).get("t") == "d"

    def parent_ok(self, path):
        return self.is_dir(os.path.dirname(path)) and path not in self.entries

    def guid_of(self, lfn):
        e = self.entries.get(lfn)
        if e and e["t"] == "l":
            e = self.entries.get(e["target"])
        return e["guid"] if e and e["t"] == "f" else None

    def names_of(self, guid):
        primary = [p for p, e in self.entries.items() if e["t"] == "f" and e["guid"] == guid]
        return primary + [p for p, e in self.entries.items() if e["t"] == "l" and e["target"] in primary]

    def copy_path(self, se, guid):
        return os.path.join(LFC, se, guid)

    def drop(self, guid):
        for p in self.names_of(guid):
            del self.entries[p]
        for se in self.replicas.pop(guid, []):
            if os.path.exists(self.copy_path(se, guid)):
                os.remove(self.copy_path(se, guid))


def strip_lfn(arg):
    return arg[4:] if arg.startswith("lfn:") else arg


def option(args, name, default=None):
    return args[args.index(name) + 1] if name in args and args.index(name) + 1 < len(args) else default


def operands(args):
    """The arguments that are neither options nor option values."""
    out, skip = [], False
    for a in args:
        if skip:
            skip = False
        elif a in ("--vo", "-d", "-s", "-l"):
            skip = True
        elif not a.startswith("-"):
            out.append(a)
    return out


def lfc_ls(args):
    long = "-l" in args
    path = operands([a for a in args if a != "-l"])[-1].rstrip("/") or "/"
    with Catalogue() as c:
        if path not in c.entries:
            return fail("%s: No such file or directory" % path)
        names = [p for p in c.entries if os.path.dirname(p) == path and p != path] \
            if c.is_dir(path) else [path]
        for p in sorted(names):
            e, name = c.entries[p], os.path.basename(p)
            if not long:
                print(name)
                continue
            mode = {"d": "drwxrwxr-x", "f": "-rw-rw-r--", "l": "lrwxrwxrwx"}[e["t"]]
            when = time.strftime("%b %d %H:%M", time.localtime(e["mtime"]))
            link = " -> " + e["target"] if e["t"] == "l" else ""
            print("%s   1 %-8d %-8d %12d %s %s%s" % (mode, os.getuid(), os.getgid(), e.get("size", 0),
                                                   when, name, link))
    return 0


def lfc_mkdir(args):
    path = operands(args)[-1].rstrip("/")
    with Catalogue() as c:
        if path in c.entries:
            return fail("cannot create %s: File exists" % path)
        if not c.is_dir(os.path.dirname(path)):
            return fail("cannot create %s: No such file or directory" % path)
        c.entries[path] = {"t": "d", "mtime": time.time()}
    return 0


def lfc_rm(args):
    path = operands(args)[-1].rstrip("/")
    with Catalogue() as c:
        if path not in c.entries:
            return fail("%s: No such file or directory" % path)
        if c.is_dir(path) and "-r" not in args:
            return fail("%s: Is a directory" % path)
        under = [p for p in c.entries if p == path or p.startswith(path + "/")]
        guids = {c.entries[p]["guid"] for p in under if c.entries[p]["t"] == "f"}
        for p in under:
            del c.entries[p]
        for g in guids:
            c.drop(g)
    return 0


def lfc_rename(args):
    old, new = [p.rstrip("/") for p in operands(args)[-2:]]
    with Catalogue() as c:
        if old not in c.entries:
            return fail("%s: No such file or directory" % old)
        if not c.parent_ok(new):
            return fail("cannot rename %s to %s: File exists or no such directory" % (old, new))
        for p in [p for p in c.entries if p == old or p.startswith(old + "/")]:
            c.entries[new + p[len(old):]] = c.entries.pop(p)
        for e in c.entries.values():
            if e["t"] == "l" and (e["target"] == old or e["target"].startswith(old + "/")):
                e["target"] = new + e["target"][len(old):]
    return 0


def lcg_cr(args):
    lfn = strip_lfn(option(args, "-l", ""))
    src = [a[5:] for a in args if a.startswith("file:")]
    se = option(args, "-d", SES[0])
    if not src or not os.path.isfile(src[0]):
        return fail("lcg_cr: No such file or directory: %s" % (src[0] if src else ""))
    if se not in SES:
        return fail("lcg_cr: unknown storage element %s" % se)
    with Catalogue() as c:
        if lfn and not c.parent_ok(lfn):
            return fail("lcg_cr: %s: File exists or no such directory" % lfn)
        guid = "guid:%08x-%04x-%04x-%04x-%012x" % tuple(random.getrandbits(b) for b in (32, 16, 16, 16, 48))
        os.makedirs(os.path.join(LFC, se), exist_ok=True)
        shutil.copy(src[0], c.copy_path(se, guid))
        c.replicas[guid] = [se]
        c.entries[lfn] = {"t": "f", "guid": guid, "size": os.path.getsize(src[0]), "mtime": time.time()}
    print(guid)
    return 0


def lcg_cp(args):
    lfn = strip_lfn(operands(args)[0])
    dst = [a[5:] for a in args if a.startswith("file:")]
    with Catalogue() as c:
        guid = c.guid_of(lfn)
        if not guid or not c.replicas.get(guid) or not dst:
            return fail("lcg_cp: %s: No such file or directory" % lfn)
        shutil.copy(c.copy_path(c.replicas[guid][0], guid), dst[0])
    return 0


def guid_arg(c, arg):
    return arg if arg.startswith("guid:") else c.guid_of(strip_lfn(arg))


def lcg_lg(args):
    with Catalogue() as c:
        guid = guid_arg(c, operands(args)[0])
    if not guid:
        return fail("lcg_lg: %s: No such file or directory" % operands(args)[0])
    print(guid)
    return 0


def lcg_la(args):
    with Catalogue() as c:
        guid = guid_arg(c, operands(args)[0])
        names = c.names_of(guid) if guid else []
    if not names:
        return fail("lcg_la: %s: No such file or directory" % operands(args)[0])
    for p in names:
        print("lfn:" + p)
    return 0


def lcg_aa(args):
    guid, alias = operands(args)[0], strip_lfn(operands(args)[1])
    with Catalogue() as c:
        primary = [p for p in c.names_of(guid) if c.entries[p]["t"] == "f"]
        if not primary:
            return fail("lcg_aa: %s: No such file or directory" % guid)
        if not c.parent_ok(alias):
            return fail("lcg_aa: %s: File exists or no such directory" % alias)
        c.entries[alias] = {"t": "l", "target": primary[0], "mtime": time.time()}
    return 0


def lcg_ra(args):
    guid, alias = operands(args)[0], strip_lfn(operands(args)[1])
    with Catalogue() as c:
        e = c.entries.get(alias)
        if not e or e["t"] != "l" or c.guid_of(alias) != guid:
            return fail("lcg_ra: %s: not an alias of %s" % (alias, guid))
        del c.entries[alias]
    return 0


def lcg_del(args):
    with Catalogue() as c:
        guid = guid_arg(c, operands(args)[0])
        if not guid or guid not in c.replicas:
            return fail("lcg_del: %s: No such file or directory" % operands(args)[0])
        if "-a" in args:
            c.drop(guid)
            return 0
        se = option(args, "-s", "")
        if se not in c.replicas[guid]:
            return fail("lcg_del: no replica of %s on %s" % (guid, se))
        c.replicas[guid].remove(se)
        os.remove(c.copy_path(se, guid))
        if not c.replicas[guid]:
            c.drop(guid)
    return 0


def surl(vo, se, guid):
    return "srm://%s/dpm/localhost/home/%s/generated/%s" % (se, vo, guid[5:])


def lcg_rep(args):
    lfn, vo = strip_lfn(operands(args)[0]), option(args, "--vo", "dteam")
    with Catalogue() as c:
        guid = c.guid_of(lfn)
        if not guid or not c.replicas.get(guid):
            return fail("lcg_rep: %s: No such file or directory" % lfn)
        free = [s for s in SES if s not in c.replicas[guid]]
        se = option(args, "-d", free[0] if free else "")
        if se not in SES or se in c.replicas[guid]:
            return fail("lcg_rep: %s: no storage element to replicate to, or it holds a copy" % (se or lfn))
        source = c.replicas[guid][0]
        os.makedirs(os.path.join(LFC, se), exist_ok=True)
        shutil.copy(c.copy_path(source, guid), c.copy_path(se, guid))
        c.replicas[guid].append(se)
    if "-v" in args:
        print("Source SURL: " + surl(vo, source, guid))
        print("Destination SURL: " + surl(vo, se, guid))
        print("%d bytes transferred" % os.path.getsize(c.copy_path(se, guid)))
    return 0


def lcg_lr(args):
    lfn, vo = strip_lfn(operands(args)[0]), option(args, "--vo", "dteam")
    with Catalogue() as c:
        guid = c.guid_of(lfn)
        if not guid:
            return fail("lcg_lr: %s: No such file or directory" % lfn)
        for se in c.replicas.get(guid, []):
            print(surl(vo, se, guid))
    return 0


def lcg_infosites(args):
    vo = option(args, "--vo", "")
    if vo not in VOS:
        return fail("lcg-infosites: no information for VO %s" % vo)
    what = operands(args)[-1] if operands(args) else ""
    if what not in ("se", "ce", "lfc", "closeSE", "all"):
        return fail("lcg-infosites: unknown option %s" % what)
    if what == "se" and option(args, "-v") == "1":
        for se in SES:
            print(se)
        return 0
    if what in ("ce", "all"):
        print("#CPU\tFree\tTotal Jobs\tRunning\tWaiting\tComputingElement")
        print("----------------------------------------------------------")
        for ce in ces(vo):
            busy = running_on(ce)
            print("%4d\t%4d\t%10d\t%7d\t%7d\t%s" % (CE_SLOTS, CE_SLOTS - busy, busy, busy, 0, ce))
    if what in ("se", "all"):
        print(" Avail Space(Kb)  Used Space(Kb)  Type \tSEs")
        print("----------------------------------------------------------")
        for se in SES:
            folder = os.path.join(LFC, se)
            used = sum(os.path.getsize(os.path.join(folder, f)) for f in os.listdir(folder)) // 1024 \
                if os.path.isdir(folder) else 0
            print("%16d %15d  n.a \t%s" % (SE_CAPACITY_KB - used, used, se))
    if what in ("lfc", "all"):
        print("lfc.localhost")
    if what in ("closeSE", "all"):
        for ce in ces(vo):
            print("Name of the CE: " + ce)
            for se in SES:
                print("\t" + se)
    return 0


def lcg_info(args):
    vo = option(args, "--vo", "")
    if vo not in VOS:
        return fail("lcg-info: no information for VO %s" % vo)
    if "--list-ce" in args:
        for ce in ces(vo):
            print("- CE: " + ce)
    elif "--list-se" in args:
        for se in SES:
            print("- SE: " + se)
    else:
        return fail("lcg-info: give --list-ce or --list-se")
    return 0


def x509(name, what, path, opts):
    """openssl x509 on the credential at path; its output, or None after saying none was found."""
    if not os.path.isfile(path):
        fail("%s: no %s found at %s" % (name, what, path))
        return None
    r = subprocess.run(["openssl", "x509", "-in", path, "-noout", "-nameopt", "compat"] + opts,
                       capture_output=True, text=True)
    if r.returncode:
        fail("%s: no valid %s at %s" % (name, what, path))
        return None
    return r.stdout


def grid_cert_info(args):
    text = x509("grid-cert-info", "user certificate", os.path.expanduser("~/.globus/usercert.pem"), ["-text"])
    if text is None:
        return 1
    sys.stdout.write(text)
    return 0


def voms_proxy_info(args):
    path = os.environ.get("X509_USER_PROXY") or "/tmp/x509up_u%d" % os.getuid()
    text = x509("glite-voms-proxy-info", "proxy", path, ["-subject", "-issuer", "-enddate"])
    if text is None:
        return 1
    f = dict(line.split("=", 1) for line in text.splitlines() if "=" in line)
    left = max(0, int(calendar.timegm(time.strptime(f["notAfter"], "%b %d %H:%M:%S %Y GMT")) - time.time()))
    print("subject   : " + f["subject"])
    print("issuer    : " + f["issuer"])
    print("identity  : " + f["issuer"])
    print("type      : proxy")
    print("path      : " + path)
    print("timeleft  : %d:%02d:%02d" % (left // 3600, left // 60 % 60, left % 60))
    return 0


COMMANDS = {
    "glite-wms-job-submit": wms_submit, "glite-wms-job-status": wms_status,
    "glite-wms-job-output": wms_output, "glite-wms-job-cancel": wms_cancel,
    "glite-wms-job-list-match": wms_list_match, "glite-wms-job-logging-info": wms_logging_info,
    "lfc-ls": lfc_ls, "lfc-mkdir": lfc_mkdir, "lfc-rm": lfc_rm, "lfc-rename": lfc_rename,
    "lcg-cr": lcg_cr, "lcg-cp": lcg_cp, "lcg-lg": lcg_lg, "lcg-la": lcg_la, "lcg-aa": lcg_aa,
    "lcg-ra": lcg_ra, "lcg-del": lcg_del, "lcg-rep": lcg_rep, "lcg-lr": lcg_lr,
    "lcg-infosites": lcg_infosites, "lcg-info": lcg_info,
    "grid-cert-info": grid_cert_info, "glite-voms-proxy-info": voms_proxy_info,
}

if __name__ == "__main__":
    os.makedirs(JOBS, exist_ok=True)
    if sys.argv[1:2] == ["--run"]:
        sys.exit(wms_run(sys.argv[2]))
    name = os.path.basename(sys.argv[0])
    if name not in COMMANDS:
        sys.exit(fail("grid stand-in: unknown command %s" % name))
    try:
        sys.exit(COMMANDS[name](sys.argv[1:]))
    except (IndexError, ValueError) as e:
        sys.exit(fail("%s: bad arguments (%s)" % (name, e)))
